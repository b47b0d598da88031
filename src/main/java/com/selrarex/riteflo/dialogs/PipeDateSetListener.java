package com.selrarex.riteflo.dialogs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Listener to put the year,month,day into the proper fields for a new
 * inspection.
 */
class PipeDateSetListener implements DatePickerDialog.OnDateSetListener {
	final PipeInspectionDialog toolFragment;

	PipeDateSetListener(PipeInspectionDialog pipeInspectionDialog) {
		toolFragment = pipeInspectionDialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// save globals
		toolFragment.year = year;
		// monthOfYear is 0-based like Calendar.MONTH and is stored unchanged; only the label adds
		// 1.
		toolFragment.month = monthOfYear;
		toolFragment.day = dayOfMonth;
		// construct string
		String ymd = new StringBuilder()
				// Month is 0 based so add 1
				.append(toolFragment.month + 1).append("/")
				.append(toolFragment.day).append("/")
				.append(toolFragment.year).toString();
		// putting the date into the button that was clicked
		toolFragment.dateButton.setText(ymd);
		// put the date into the time object
		Calendar cal = Calendar.getInstance();
		// Same rebuild as PipeTimeSetListener, so whichever picker closes last, inspectionTime
		// holds date and time together. Example: label 2/3 comes from month 1, day 3.
		cal.set(Calendar.YEAR, toolFragment.year);
		cal.set(Calendar.MONTH, toolFragment.month);
		cal.set(Calendar.DAY_OF_MONTH, toolFragment.day);
		cal.set(Calendar.HOUR_OF_DAY, toolFragment.hour);
		cal.set(Calendar.MINUTE, toolFragment.minute);
		toolFragment.inspectionTime = cal.getTimeInMillis();
	}
}
