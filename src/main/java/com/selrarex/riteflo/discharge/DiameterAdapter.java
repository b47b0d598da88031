/*
 * Feeds the diameter wheel with the labels for the owner's current material. It reads
 * owner.materialIndex on every call instead of capturing it once.
 */
package com.selrarex.riteflo.discharge;

import android.content.Context;

import com.selrarex.riteflo.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class DiameterAdapter extends AbstractWheelTextAdapter {
	final DischargeFragmentBase owner;

	protected DiameterAdapter(DischargeFragmentBase argOwner, Context context) {
		// Each row uses the country_layout item layout, and its text goes into the country_name
		// view.
		super(context, R.layout.country_layout, 0);
		owner = argOwner;
		this.setItemTextResource(R.id.country_name);
	}

	@Override
	public int getItemsCount() {
		return owner.diameterLabels[owner.materialIndex].length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return owner.diameterLabels[owner.materialIndex][index];
	}
}
