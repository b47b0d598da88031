/*
 * Steps the slope seek bar down one unit, 0.01 (%), per click and does nothing at 0;
 * SlopeSeekBarListener updates the text.
 */
package com.selrarex.riteflo.dialogs;

import android.view.View;

class SeekDecrementClickListener implements View.OnClickListener {
	final PipeEditDialogFragment dialog;

	SeekDecrementClickListener(PipeEditDialogFragment pipeEditDialogFragment) {
		this.dialog = pipeEditDialogFragment;
	}

	@Override
	public void onClick(View v) {
		int current = dialog.slopeSeekBar.getProgress();
		if (current != 0) {
			dialog.slopeSeekBar.setProgress(current - 1);
		}
	}
}
