/*
 * Builds the Import dialog for whichever controller was given and stores the builder on that
 * controller before showing it. For the TDH tool, each side button gets its own
 * ImportSideClickListener, which tells Suction from Discharge by the button id. For the Pump tool,
 * this object handles both buttons itself: it either flushes, recalculates and redraws, or hands
 * off to the gravity pipe selector.
 */
package com.selrarex.riteflo.collections;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.selrarex.riteflo.R;

/**
 * The Import button of the TDH and Pump
 * tools. Exactly one of the two controllers is set.
 * TDH: copies the Pipe tool's record into the suction side (Suction) or the discharge side
 * (Discharge); ImportSideClickListener does the copy and the redraw.
 * Pump: takes the TDH tool's results as conditions (TDH Tool), or opens the gravity pipe list,
 * whose choice gives the flow (Gravity Pipe).
 */
class ImportButtonListener implements View.OnClickListener, DialogInterface.OnClickListener
{
	final TDHTabController controller;
	final PumpTabController pumpController;

	ImportButtonListener(TDHTabController controller)
	{
		this.controller = controller;
		this.pumpController = null;
	}

	ImportButtonListener(PumpTabController pumpController)
	{
		this.controller = null;
		this.pumpController = pumpController;
	}

	@Override
	public void onClick(View v)
	{
		AlertDialog.Builder builder;
		if (controller != null) {
			controller.alertBuilder = new AlertDialog.Builder(controller);
			builder = controller.alertBuilder;
			builder.setMessage("Copy the Pipe tool's pipe and fittings into the suction or the discharge side?");
			// These are separate instances with the same owner; only the button id passed to their
			// onClick decides the side.
			builder.setPositiveButton("Suction", new ImportSideClickListener(this));
			builder.setNegativeButton("Discharge", new ImportSideClickListener(this));
		} else {
			pumpController.dialogBuilder = new AlertDialog.Builder(pumpController);
			builder = pumpController.dialogBuilder;
			builder.setMessage("Take the conditions from the TDH tool, or the maximum flow of a gravity pipe?");
			builder.setPositiveButton("TDH Tool", this);
			builder.setNegativeButton("Gravity Pipe", this);
		}
		builder.setTitle("Import");
		// Cancel is the neutral button with no listener, so on either path it only closes the
		// dialog.
		builder.setNeutralButton("Cancel", null);
		builder.show();
	}

	// Pump tool only; the TDH buttons go to ImportSideClickListener.
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// This follows the same flush, recalculate, redraw order as a Clear All, so the tab
			// shows the recalculated values.
			CeButtonListener.saveFieldInEdit(pumpController);
			pumpController.recalculate();
			CeButtonListener.redrawTab(pumpController.tabHost, pumpController.currentTabIndex);
			if (pumpController.getResources().getBoolean(R.bool.isTablet))
				pumpController.updateDisplay();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			// Nothing is flushed or redrawn on this path; it only opens the selector.
			pumpController.openPipeSelector();
		}
	}
}
