package com.selrarex.riteflo.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final PipeInspectionDialog dialog;

	BackKeyListener(PipeInspectionDialog pipeInspectionDialog) {
		this.dialog = pipeInspectionDialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		/**
		 * Restrict "back" key presses.
		 */
		if (keyCode == KeyEvent.KEYCODE_BACK && dialog.capturing) {
			// if we are capturing then return true to block back buttons
			return true;
		}
		// Keys not blocked above get default handling by returning false. Back is blocked only
		// while capturing is set.
		return false;
	}
}
