/*
 * Done button of the pipe inspection dialog. It saves the inspection, reloads the list fragment
 * tagged "Tab2", then dismisses the dialog.
 */
package com.selrarex.riteflo.dialogs;

import android.view.View;

import com.selrarex.riteflo.discharge.InspectionListFragment;

class InspectionDoneClickListener implements View.OnClickListener {
	final PipeInspectionDialog toolFragment;

	InspectionDoneClickListener(PipeInspectionDialog pipeInspectionDialog) {
		this.toolFragment = pipeInspectionDialog;
	}

	@Override
	public void onClick(View v) {
		// store data
		toolFragment.saveInspection();
		// refresh the inspection list tab
		InspectionListFragment listFragment = (InspectionListFragment) toolFragment
				.getFragmentManager().findFragmentByTag("Tab2");
		// Saving happens before this reload so the reloaded "Tab2" list includes the edited
		// inspection.
		listFragment.reloadInspections();
		// done editing
		toolFragment.getDialog().dismiss();
	}
}
