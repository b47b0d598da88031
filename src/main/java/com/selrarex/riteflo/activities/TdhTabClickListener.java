/*
 * Opens the TDH tab screen for a project row: a click reads the project id from the clicked view's
 * tag and starts TDHTabController through the binder's manager.
 */
package com.selrarex.riteflo.activities;

import android.content.Intent;
import android.view.View;

import com.selrarex.riteflo.collections.TDHTabController;

class TdhTabClickListener implements View.OnClickListener {
	
	final ProjectCellViewBinder host;

	TdhTabClickListener(ProjectCellViewBinder host) {
		this.host = host;
	}

	@Override
	public void onClick(View v)
	{
		// The tag must hold an Integer; it is widened to long so the "_id" extra is stored as a
		// long.
		long id = ((Integer) v.getTag()).intValue();
		Intent myIntent = new Intent(host.manager.getApplicationContext(),TDHTabController.class);

		myIntent.putExtra("_id", id);
		host.manager.startActivity(myIntent);
	}
}
