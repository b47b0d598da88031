/*
 * Click handler on the launcher screen that starts the About activity with no extras; unlike the
 * tool buttons, it shows no progress overlay.
 */
package com.selrarex.riteflo.activities;

import android.content.Intent;
import android.view.View;

class OpenAboutListener implements View.OnClickListener
{
	final Launcher launcher;

	OpenAboutListener(final Launcher launcher)
	{
		super();
		this.launcher = launcher;
	}
	
	@Override
	public void onClick(final View v)
	{
		Intent i = new Intent(launcher.getApplicationContext(), AboutInfo.class);
		launcher.startActivity(i);
	}
}
