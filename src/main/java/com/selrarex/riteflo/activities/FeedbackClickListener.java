/*
 * Opens a chooser for sending a feedback email to the address in the string resources. The app
 * version goes in the subject, and the device maker, model and OS release are prefilled in the
 * body.
 */
package com.selrarex.riteflo.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.selrarex.riteflo.R;

class FeedbackClickListener implements View.OnClickListener
{
	final AboutInfo aboutInfo;

	FeedbackClickListener(final AboutInfo info)
	{
		this.aboutInfo = info;
	}

	@Override
	public void onClick(View v)
	{
		// Stays empty if the package lookup fails, so the subject then simply leaves out the
		// version.
		String versionStr = "";
		try
		{
			versionStr = " version " + aboutInfo.getPackageManager().getPackageInfo(aboutInfo.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		String manufacturerStr = Build.MANUFACTURER;
		String modelStr = Build.MODEL;
		String releaseVersionStr = Build.VERSION.RELEASE;
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String aEmailList[] = { aboutInfo.getString(R.string.contact_email_address), "" };
		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback: RiteFlo" + versionStr + " for Android devices");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "my device: " + manufacturerStr + " " + modelStr + "\nmy o/s version: " + releaseVersionStr + "\n\n");
        emailIntent.setType("plain/text");
        // The chooser lets the user pick which mail app to send from.
        aboutInfo.startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
	}
}
