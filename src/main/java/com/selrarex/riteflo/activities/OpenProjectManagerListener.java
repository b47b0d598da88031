/*
 * Shows the launcher's progress overlay and opens the project list, which reloads projects from
 * the database when it is created and resumed.
 */
package com.selrarex.riteflo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.selrarex.riteflo.R;

class OpenProjectManagerListener implements View.OnClickListener
{
	final Launcher launcher;

	OpenProjectManagerListener(final Launcher launcher)
	{
		super();
		this.launcher = launcher;
	}
	
	public void onClick(final View v)
	{
		FrameLayout progressFrame = (FrameLayout)launcher.findViewById(R.id.progressLayout);
		progressFrame.setVisibility(View.VISIBLE);

		// No record id is passed; the list loads its own projects.
		Intent i = new Intent(launcher.getApplicationContext(), RiteFloProjectManager.class);
		launcher.startActivity(i);
	}
}
