/*
 * Ends editing on the Done button: saves the pipe through the dialog, has the fragment tagged Tab1
 * reload its list so the change shows, then dismisses the dialog.
 */
package com.selrarex.riteflo.dialogs;

import android.view.View;

import com.selrarex.riteflo.discharge.GravityPipeListFragment;

class DoneClickListener implements View.OnClickListener {
	final PipeEditDialogFragment dialog;

	DoneClickListener(PipeEditDialogFragment pipeEditDialogFragment) {
		this.dialog = pipeEditDialogFragment;
	}

	@Override
	public void onClick(View v) {
		// store data
		dialog.savePipe();
		/*
		 * attempt to refresh the list
		 */
		GravityPipeListFragment fragment = (GravityPipeListFragment) dialog
				.getFragmentManager().findFragmentByTag("Tab1");
		// The save has already happened, so it is kept even if this refresh cannot run.
		fragment.refreshList();
		// done editing
		dialog.getDialog().dismiss();
	}
}
