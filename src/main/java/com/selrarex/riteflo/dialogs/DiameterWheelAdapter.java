package com.selrarex.riteflo.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrarex.riteflo.R;

/**
 * Shows the diameter list of dialog.materialIndex, read on every call. materialIndex must change
 * before this adapter is installed or the count and labels will mismatch.
 */
class DiameterWheelAdapter extends kankan.wheel.widget.a.b {
	final PipeEditDialogFragment dialog;

	protected DiameterWheelAdapter(PipeEditDialogFragment pipeEditDialogFragment,
			Context context) {
		super(context, R.layout.country_layout, 0);
		this.dialog = pipeEditDialogFragment;
		c(R.id.country_name);
	}

	// number of diameters for the selected material
	@Override
	public int a() {
		return dialog.diameterLabels[dialog.materialIndex].length;
	}

	@Override
	public View a(int index, View cachedView, ViewGroup parent) {
		View view = super.a(index, cachedView, parent);
		return view;
	}

	// diameter label at the given position
	@Override
	protected CharSequence a(int index) {
		// index stays within the current material's list as given by the count above.
		return dialog.diameterLabels[dialog.materialIndex][index];
	}
};
