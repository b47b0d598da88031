package com.selrarex.riteflo.dialogs;

import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

class SeekBarSnapListener implements com.tokaracamara.android.verticalslidevar.d {
	
	final PipeInspectionDialog host;

	SeekBarSnapListener(PipeInspectionDialog host) {
		this.host = host;
	}

    @Override
    public void a(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser) {
        // Nothing to do
    }

    @Override
    public void a(VerticalSeekBar verticalSeekBar) {
        // Nothing to do
    }

    @Override
    public void b(VerticalSeekBar verticalSeekBar) {
        int progress = verticalSeekBar.getProgress();

		// Snaps the level to the nearest quarter: 88–100 goes to 100, 63–87 to 75, 38–62 to 50,
		// 13–37 to 25, and 0–12 to 0.
		if (progress > 87) {
			verticalSeekBar.setProgress(100);
		} else if (progress > 62) {
			verticalSeekBar.setProgress(75);
		} else if (progress > 37) {
			verticalSeekBar.setProgress(50);
		} else if (progress > 12) {
			verticalSeekBar.setProgress(25);
		} else {
			verticalSeekBar.setProgress(0);
		}
	}
}
