/*
 * Uses CeButtonListener's saveFieldInEdit and redrawTab helpers and keeps their order, flush then
 * reset then redraw, before refreshTabs runs last.
 */
package com.selrarex.riteflo.collections;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * CE button of the pipe tool. Asks first; OK puts the pipe inputs and the fittings back to their
 * defaults and redraws the current tab and the badges.
 */
class PipeCeButtonListener implements View.OnClickListener, DialogInterface.OnClickListener
{
	final PipeTabController controller;

	PipeCeButtonListener(PipeTabController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onClick(View v)
	{
		// The builder is stored on the controller, and this object is its OK listener, so OK
		// reaches the dialog onClick below.
		controller.alertBuilder = new AlertDialog.Builder(controller);
		controller.alertBuilder.setTitle("Clear All");
		controller.alertBuilder.setMessage("Clear all inputs and fittings of this tool?");
		controller.alertBuilder.setPositiveButton("OK", this);
		controller.alertBuilder.setNegativeButton("Cancel", null);
		controller.alertBuilder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CeButtonListener.saveFieldInEdit(controller);
		controller.initPipeDefaults();
		controller.initFittingsDefaults();

		CeButtonListener.redrawTab(controller.tabHost, controller.currentTabIndex);
		// refreshTabs runs only after the defaults are stored and the tab is redrawn.
		controller.refreshTabs();
	}
}
