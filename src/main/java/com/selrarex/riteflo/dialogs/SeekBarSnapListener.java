/*
 * Snaps the inspection dialog's vertical level bar to the nearest quarter stop (0, 25, 50, 75 or
 * 100) when the user lifts their finger. Changes made while dragging are left alone.
 */
package com.selrarex.riteflo.dialogs;

import com.tokaracamara.android.verticalslidevar.OnSeekBarChangeListener;
import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

class SeekBarSnapListener implements OnSeekBarChangeListener {
	
	final PipeInspectionDialog host;

	SeekBarSnapListener(PipeInspectionDialog host) {
		this.host = host;
	}

    @Override
    public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser) {
        // Nothing to do
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
        // Nothing to do
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
        int progress = verticalSeekBar.getProgress();

		// Each threshold sits just below the midpoint between two stops, so the bar lands on the
		// nearest stop: 87 snaps to 75 and 88 to 100, while 12 snaps to 0 and 13 to 25.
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
