/*
 * Shows the launcher's progress overlay, then opens the TDH calculator tabs for record 1.
 */
package com.selrarex.riteflo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.TDHTabController;

class OpenTdhTabListener implements View.OnClickListener
{
	final Launcher launcher;

	OpenTdhTabListener(final Launcher launcher)
	{
		super();
		this.launcher = launcher;
	}
	
	public void onClick(final View v)
	{
		FrameLayout progressFrame = (FrameLayout)launcher.findViewById(R.id.progressLayout);
		// Shown before startActivity so it is already up while the new activity loads.
		progressFrame.setVisibility(View.VISIBLE);
		
		// Launch the TDH tab controller with record ID 1.
		Intent i = new Intent(launcher.getApplicationContext(), TDHTabController.class);
		// The id goes in as a long, so whatever reads it must fetch it as a long.
		i.putExtra("_id", 1L);
		launcher.startActivity(i);
	}
}
