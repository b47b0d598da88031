/*
 * Shows the launcher's progress overlay, then opens the pump selector tabs for record 1.
 */
package com.selrarex.riteflo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.PumpTabController;

class OpenPumpTabListener implements View.OnClickListener
{
	final Launcher launcher;

	OpenPumpTabListener(final Launcher launcher)
	{
		super();
		this.launcher = launcher;
	}
	
	@Override
	public void onClick(final View v)
	{
		FrameLayout progressFrame = (FrameLayout)launcher.findViewById(R.id.progressLayout);
		// The overlay covers the launcher while the tab controller starts; this listener never
		// hides it again.
		progressFrame.setVisibility(View.VISIBLE);
		
		// Launch the Pump tab controller with record ID 1.
		Intent i = new Intent(launcher.getApplicationContext(), PumpTabController.class);
		i.putExtra("_id", 1L);
		launcher.startActivity(i);
	}
}
