/*
 * Shows the launcher's progress overlay, then opens the pipe friction-loss tabs for record 1.
 */
package com.selrarex.riteflo.activities;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.PipeTabController;

class OpenPipeTabListener implements View.OnClickListener
{
	final Launcher launcher;
	
	OpenPipeTabListener(final Launcher launcher)
	{
		super();
		this.launcher = launcher;
	}

	public void onClick(final View v)
	{
		FrameLayout progressFrame = (FrameLayout)launcher.findViewById(R.id.progressLayout);
		progressFrame.setVisibility(View.VISIBLE);

		Intent i = new Intent(launcher.getApplicationContext(), PipeTabController.class);
		// The record id is fixed at 1 and passed as a long under the _id key.
		i.putExtra("_id", 1L);
		launcher.startActivity(i);
	}
}
