/*
 * Supplies the material wheel's rows: the count comes from materialNames and the text from
 * materialLabels, which onCreateView fills to the same length, so every index maps to a label.
 */
package com.selrarex.riteflo.dialogs;

import android.content.Context;

import com.selrarex.riteflo.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class MaterialWheelAdapter extends AbstractWheelTextAdapter {
	final PipeEditDialogFragment dialog;

	protected MaterialWheelAdapter(PipeEditDialogFragment pipeEditDialogFragment,
			Context context) {
		super(context, R.layout.country_layout, 0);
		this.dialog = pipeEditDialogFragment;
		setItemTextResource(R.id.country_name);
		// Only the material rows get text size 16; the diameter adapter sets none.
		setTextSize(16);
	}

	// number of materials
	@Override
	public int getItemsCount() {
		return dialog.materialNames.length;
	}

	// material label at the given position
	@Override
	protected CharSequence getItemText(int index) {
		return dialog.materialLabels[index];
	}
};
