/*
 * Keeps the slope text in step with the seek bar: every progress change, whether from touch, the
 * step buttons or loadPipe, shows as progress over 100 with two decimals, so 125 reads 1.25 (%).
 */
package com.selrarex.riteflo.dialogs;

import android.widget.SeekBar;

class SlopeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PipeEditDialogFragment dialog;

	SlopeSeekBarListener(PipeEditDialogFragment pipeEditDialogFragment) {
		this.dialog = pipeEditDialogFragment;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		String slopeDisplay = String.format("%.2f",
				((float) value / 100));
		dialog.slopeText.setText(String
				.valueOf(new StringBuilder(slopeDisplay).append(" (%)")));
	}
}
