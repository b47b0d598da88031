/*
 * Handles Clear All for either the TDH or the Pump tool, and also provides two static helpers that
 * ImportButtonListener, ImportSideClickListener and PipeCeButtonListener reuse. After OK, the
 * steps always run in this order: saveFieldInEdit flushes the focused field, the tool's reset
 * methods run, then redrawTab reloads the current tab. The constructor that was used decides which
 * branch each onClick takes.
 */
package com.selrarex.riteflo.collections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TabHost;

import com.selrarex.riteflo.R;

/**
 * The CE button of the TDH and Pump tools.
 * It asks first; OK puts the tool's record back to its defaults and redraws the current tab.
 * Exactly one of the two controllers is set.
 */
class CeButtonListener implements View.OnClickListener, DialogInterface.OnClickListener
{
	final TDHTabController controller;
	final PumpTabController pumpController;

	CeButtonListener(TDHTabController controller)
	{
		this.controller = controller;
		this.pumpController = null;
	}

	CeButtonListener(PumpTabController pumpController)
	{
		this.controller = null;
		this.pumpController = pumpController;
	}

	@Override
	public void onClick(View v)
	{
		AlertDialog.Builder builder;
		if (controller != null) {
			// The builder is stored on the controller before use; the controller that is set
			// chooses both the message and the reset path.
			controller.alertBuilder = new AlertDialog.Builder(controller);
			builder = controller.alertBuilder;
			builder.setMessage("Clear all suction and discharge inputs and fittings of this tool?");
		} else {
			pumpController.dialogBuilder = new AlertDialog.Builder(pumpController);
			builder = pumpController.dialogBuilder;
			builder.setMessage("Clear all conditions and the selected pump of this tool?");
		}
		builder.setTitle("Clear All");
		// This object is also the OK listener, so the positive button lands in the dialog onClick
		// below; Cancel only closes the dialog.
		builder.setPositiveButton("OK", this);
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (controller != null) {
			saveFieldInEdit(controller);
			controller.resetSuctionInputs();
			controller.resetSuctionFittings();
			controller.resetDischargeInputs();
			controller.resetDischargeFittings();
			// onTabChanged refreshes the badges (and the tablet panel) on each switch.
			redrawTab(controller.tabHost, controller.currentTabIndex);
		} else {
			saveFieldInEdit(pumpController);
			pumpController.resetConditions();
			redrawTab(pumpController.tabHost, pumpController.currentTabIndex);
			// On tablets, updateDisplay runs after the redraw; phones skip it.
			if (pumpController.getResources().getBoolean(R.bool.isTablet))
				pumpController.updateDisplay();
		}
	}

	/**
	 * A field still in edit saves its text when it loses focus: let it do so now, before a reset
	 * or an import, rather than over their values during the redraw after them.
	 */
	static void saveFieldInEdit(Activity activity)
	{
		View focused = activity.getWindow().getDecorView().findFocus();
		if (focused != null)
			focused.clearFocus();
	}

	/**
	 * Reselecting the current tab does not redraw it, so switch away and back: the tab's fragment
	 * is detached and attached again and reloads its values.
	 */
	static void redrawTab(TabHost tabHost, int index)
	{
		// Example: at index 0 it goes to tab 1 and back to 0; at index 3 it goes to tab 0 and back
		// to 3. The host needs at least two tabs.
		tabHost.setCurrentTab(index == 0 ? 1 : 0);
		tabHost.setCurrentTab(index);
	}
}
