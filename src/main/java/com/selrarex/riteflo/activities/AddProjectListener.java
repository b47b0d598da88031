/*
 * Click handler that asks the owning project manager to start creating a new project.
 */
package com.selrarex.riteflo.activities;

import android.view.View;

class AddProjectListener implements View.OnClickListener
{
	final RiteFloProjectManager manager;
	
	AddProjectListener(final RiteFloProjectManager manager)
	{
		super();
		this.manager = manager;
	}
	
	public void onClick(final View v)
	{
		manager.createProject();
	}
}
