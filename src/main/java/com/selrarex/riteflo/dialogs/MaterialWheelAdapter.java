package com.selrarex.riteflo.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrarex.riteflo.R;

/**
 * Lists materialLabels, the display names; materialNames stays for resource lookups. Count and
 * labels come from the same loop, so they match.
 */
class MaterialWheelAdapter extends kankan.wheel.widget.a.b {
	final PipeEditDialogFragment dialog;

	protected MaterialWheelAdapter(PipeEditDialogFragment pipeEditDialogFragment,
			Context context) {
		super(context, R.layout.country_layout, 0);
		this.dialog = pipeEditDialogFragment;
		c(R.id.country_name);
		b(16);
	}

	// number of materials
	@Override
	public int a() {
		return dialog.materialNames.length;
	}

	@Override
	public View a(int index, View cachedView, ViewGroup parent) {
		View view = super.a(index, cachedView, parent);
		return view;
	}

	// material label at the given position
	@Override
	protected CharSequence a(int index) {
		return dialog.materialLabels[index];
	}
};
