/*
 * Steps the slope seek bar up one unit, 0.01 (%), per click and stops at the bar's maximum, which
 * the edit dialog sets to 500, or 5.00 (%).
 */
package com.selrarex.riteflo.dialogs;

import android.view.View;

class SeekIncrementClickListener implements View.OnClickListener {
	final PipeEditDialogFragment dialog;

	SeekIncrementClickListener(PipeEditDialogFragment pipeEditDialogFragment) {
		this.dialog = pipeEditDialogFragment;
	}

	@Override
	public void onClick(View v) {
		int current = dialog.slopeSeekBar.getProgress();
		if (current != dialog.slopeSeekBar.getMax()) {
			dialog.slopeSeekBar.setProgress(current + 1);
		}
	}
}
