/*
 * Shows a confirmation dialog before calling the support number. Its OK button goes to a confirm
 * listener, and Cancel goes to one that only dismisses the dialog.
 */
package com.selrarex.riteflo.activities;

import android.app.AlertDialog;
import android.view.View;

class CallClickListener implements View.OnClickListener
{
	final AboutInfo aboutInfo;

	CallClickListener(final AboutInfo info)
	{
		this.aboutInfo = info;
	}

	public void onClick(final View v)
	{
		// build a modal dialog with an OK and Cancel button
		AlertDialog.Builder alertbox = new AlertDialog.Builder(aboutInfo);
		alertbox.setTitle("Call Us");
		alertbox.setMessage("Call 18005550100?\n(carrier charges may apply)");
		alertbox.setIcon(android.R.drawable.ic_menu_call);
		
		alertbox.setPositiveButton("OK", new CallConfirmListener(this));
		alertbox.setNegativeButton("Cancel", new CallCancelListener(this));
		// show() returns at once; nothing more happens here until a button is tapped.
		alertbox.show();
	}
}
