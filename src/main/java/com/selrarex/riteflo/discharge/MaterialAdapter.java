package com.selrarex.riteflo.discharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrarex.riteflo.R;

/**
 * The count comes from materialKeys and the text from materialLabels. Both are filled in one loop
 * to the same length, so indices line up.
 */
class MaterialAdapter extends kankan.wheel.widget.a.b {
	final DischargeFragmentBase owner;

	protected MaterialAdapter(DischargeFragmentBase argOwner, Context context) {
		super(context, R.layout.country_layout, 0);
		owner = argOwner;
		c(R.id.country_name);
	}

	@Override
	public View a(int index, View convertView, ViewGroup parent) {
		return super.a(index, convertView, parent);
	}

	@Override
	public int a() {
		return owner.materialKeys.length;
	}

	@Override
	protected CharSequence a(int index) {
		return owner.materialLabels[index];
	}
}
