/*
 * Sets the inspection dialog's level bar to 75 on click, one of five fixed-level buttons.
 */
package com.selrarex.riteflo.dialogs;

import android.view.View;

class Progress75ClickListener implements View.OnClickListener {
	final PipeInspectionDialog toolFragment;

	Progress75ClickListener(PipeInspectionDialog pipeInspectionDialog) {
		this.toolFragment = pipeInspectionDialog;
	}

	@Override
	public void onClick(View view) {
		toolFragment.levelBar.setProgress(75);
	}
}
