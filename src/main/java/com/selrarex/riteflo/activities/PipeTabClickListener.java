/*
 * Opens PipeTabController for the project id held as an Integer tag on the tapped view. A null or
 * non-Integer tag throws before any intent exists, and the activity is started from
 * binder.manager.
 */
package com.selrarex.riteflo.activities;

import android.content.Intent;
import android.view.View;

import com.selrarex.riteflo.collections.PipeTabController;

class PipeTabClickListener implements View.OnClickListener
{
	final ProjectCellViewBinder binder;
	
	PipeTabClickListener(final ProjectCellViewBinder binder)
	{
		super();
		this.binder = binder;
	}
	
	@Override
	public void onClick(final View v)
	{
		// The tag is the Integer set by ProjectCellViewBinder. It is unboxed and widened so the
		// _id extra is a long, like the 1L the launcher listeners send.
		long projectId = (Integer)v.getTag();
		Intent i = new Intent(binder.manager.getApplicationContext(), PipeTabController.class);
		i.putExtra("_id", projectId);
		binder.manager.startActivity(i);
	}
}
