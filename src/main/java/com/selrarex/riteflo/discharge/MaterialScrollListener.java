package com.selrarex.riteflo.discharge;

import kankan.wheel.widget.WheelView;

/**
 * a flags a drag; b saves the material, which also rebuilds and saves the diameter.
 */
class MaterialScrollListener implements kankan.wheel.widget.d {
	final DischargeFragmentBase owner;

	MaterialScrollListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void a(WheelView wheel) {
		owner.wheelScrolling = true;
	}

	@Override
	public void b(WheelView wheel) {
		owner.saveMaterialSelection();
	}
}
