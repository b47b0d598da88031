package com.selrarex.riteflo.dialogs;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Stores the hour and minute of the inspection.
 */
class PipeTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	/**
	 * Owning dialog. Hour and minute go into its fields so PipeDateSetListener can rebuild the
	 * same timestamp.
	 */
	final PipeInspectionDialog toolFragment;

	PipeTimeSetListener(PipeInspectionDialog ptsl) {
		toolFragment = ptsl;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// save h/m globals
		toolFragment.hour = hourOfDay;
		toolFragment.minute = minute;
		// construct a string for the button label
		String hm;
		// 12-hour label: hour 0 shows as 12 AM, 12 as 12 PM and 13 as 1 PM. Minutes pad to two
		// digits, so 9:05.
		if (toolFragment.hour >= 12) {
			hm = new StringBuilder().append(toolFragment.hour == 12 ? 12 : toolFragment.hour - 12)
					.append(":").append(String.format("%02d", toolFragment.minute))
					.append(" PM").toString();
		} else {
			hm = new StringBuilder().append(toolFragment.hour == 0 ? 12 : toolFragment.hour)
					.append(":").append(String.format("%02d", toolFragment.minute))
					.append(" AM").toString();
		}
		// putting the hour and minute into the button that was clicked
		toolFragment.timeButton.setText(hm);
		// calculate the system time from calendar defaults
		Calendar cal = Calendar.getInstance();
		// Rebuilt from all five stored fields so date and time stay one value. Seconds and
		// milliseconds keep the current clock's values.
		cal.set(Calendar.YEAR, toolFragment.year);
		cal.set(Calendar.MONTH, toolFragment.month);
		cal.set(Calendar.DAY_OF_MONTH, toolFragment.day);
		cal.set(Calendar.HOUR_OF_DAY, toolFragment.hour);
		cal.set(Calendar.MINUTE, toolFragment.minute);
		toolFragment.inspectionTime = cal.getTimeInMillis();
	}
}
