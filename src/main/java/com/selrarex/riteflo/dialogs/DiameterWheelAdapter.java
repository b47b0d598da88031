/*
 * Supplies the diameter wheel's rows from the owning dialog, reading diameterLabels for the
 * current materialIndex on every count and text request, so the wheel follows whatever material
 * the dialog has selected.
 */
package com.selrarex.riteflo.dialogs;

import android.content.Context;

import com.selrarex.riteflo.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class DiameterWheelAdapter extends AbstractWheelTextAdapter {
	final PipeEditDialogFragment dialog;

	protected DiameterWheelAdapter(PipeEditDialogFragment pipeEditDialogFragment,
			Context context) {
		super(context, R.layout.country_layout, 0);
		this.dialog = pipeEditDialogFragment;
		setItemTextResource(R.id.country_name);
	}

	// number of diameters for the selected material
	@Override
	public int getItemsCount() {
		// Needs diameterLabels[materialIndex] filled; its length bounds the indexes passed to
		// getItemText.
		return dialog.diameterLabels[dialog.materialIndex].length;
	}

	// diameter label at the given position
	@Override
	protected CharSequence getItemText(int index) {
		return dialog.diameterLabels[dialog.materialIndex][index];
	}
};
