/*
 * Sets the inspection dialog's level bar to a fixed 100 on click, not to the bar's own getMax().
 */
package com.selrarex.riteflo.dialogs;

import android.view.View;

class ProgressMaxClickListener implements View.OnClickListener {
	final PipeInspectionDialog toolFragment;

	ProgressMaxClickListener(PipeInspectionDialog pipeInspectionDialog) {
		this.toolFragment = pipeInspectionDialog;
	}

	@Override
	public void onClick(View view) {
		toolFragment.levelBar.setProgress(100);
	}
}
