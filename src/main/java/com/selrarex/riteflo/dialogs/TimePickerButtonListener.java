/*
 * Opens a time picker seeded with the inspection dialog's current hour and minute; the chosen time
 * goes to the listener passed in, not to this class.
 */
package com.selrarex.riteflo.dialogs;

import android.app.TimePickerDialog;
import android.view.View;

/**
 * Pop up a time selection dialog when the time button is clicked.
 * 
 */
class TimePickerButtonListener implements View.OnClickListener {
	final PipeInspectionDialog toolFragment;
	private final TimePickerDialog.OnTimeSetListener timeSetListener;

	TimePickerButtonListener(PipeInspectionDialog pipeInspectionDialog, TimePickerDialog.OnTimeSetListener tsl) {
		toolFragment = pipeInspectionDialog;
		timeSetListener = tsl;
	}

	@Override
	public void onClick(View v) {
		// The false argument selects the 12-hour AM/PM clock.
		new TimePickerDialog(toolFragment.getActivity(), timeSetListener, toolFragment.hour,
				toolFragment.minute, false).show();
	}
}
