/*
 * Feeds the material wheel, taking its count from materialKeys and its text from the display
 * labels at the same index. It uses the same row layout as DiameterAdapter.
 */
package com.selrarex.riteflo.discharge;

import android.content.Context;

import com.selrarex.riteflo.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

class MaterialAdapter extends AbstractWheelTextAdapter {
	final DischargeFragmentBase owner;

	protected MaterialAdapter(DischargeFragmentBase argOwner, Context context) {
		super(context, R.layout.country_layout, 0);
		owner = argOwner;
		setItemTextResource(R.id.country_name);
	}

	@Override
	public int getItemsCount() {
		return owner.materialKeys.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return owner.materialLabels[index];
	}
}
