/*
 * Sets the inspection dialog's level bar to 25 on click, one of five fixed-level buttons.
 */
package com.selrarex.riteflo.dialogs;

import android.view.View;

class Progress25ClickListener implements View.OnClickListener {
	final PipeInspectionDialog toolFragment;

	Progress25ClickListener(PipeInspectionDialog pipeInspectionDialog) {
		this.toolFragment = pipeInspectionDialog;
	}

	@Override
	public void onClick(View view) {
		toolFragment.levelBar.setProgress(25);
	}
}
