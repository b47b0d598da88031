/*
 * Opens a date picker seeded with the host dialog's year, month and day, and hands the chosen date
 * to the listener given at construction.
 */
package com.selrarex.riteflo.dialogs;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Build;
import android.view.View;

import java.util.Date;

class DateButtonListener implements View.OnClickListener {
	
	private final DatePickerDialog.OnDateSetListener dateListener;
	final PipeInspectionDialog host;
	
	DateButtonListener(PipeInspectionDialog host, DatePickerDialog.OnDateSetListener dateListener) {
		this.host = host;
		this.dateListener = dateListener;		
	}
	
	@Override
	@SuppressLint("NewApi")
    public void onClick(View v)	{
		
		// getDatePicker exists only from API level 11, which is why the version check and the lint
		// suppression are here. On those versions the latest selectable date is capped at the
		// current moment; older versions show the picker with no upper limit.
		if (Build.VERSION.SDK_INT>=11) {
			DatePickerDialog datePickerDia = new DatePickerDialog(host.getActivity(), dateListener, host.year, host.month, host.day); 
			datePickerDia.getDatePicker().setMaxDate ( (new Date()).getTime() );
			datePickerDia.show();
		}
		else {
			new DatePickerDialog(host.getActivity(), dateListener, host.year, host.month, host.day).show();
		}
	}
}
