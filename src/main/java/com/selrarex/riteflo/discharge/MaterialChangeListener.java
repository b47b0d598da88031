/*
 * When the material wheel's position changes outside a drag, it rebuilds and saves the diameter
 * wheel. During a drag, MaterialScrollListener does this once scrolling ends.
 */
package com.selrarex.riteflo.discharge;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class MaterialChangeListener implements OnWheelChangedListener {
	final DischargeFragmentBase owner;

	MaterialChangeListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (!owner.wheelScrolling) {
			owner.setupDiameterPicker(owner.diameterPicker, owner.diameterLabels, newValue);
		}
	}
}
