package com.selrarex.riteflo.discharge;

import kankan.wheel.widget.WheelView;

/**
 * a flags a drag so material changes wait; b saves the diameter and clears the flag.
 */
class DiameterScrollListener implements kankan.wheel.widget.d {
	final DischargeFragmentBase owner;

	DiameterScrollListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void a(WheelView wheel) {
		owner.wheelScrolling = true;
	}

	@Override
	public void b(WheelView wheel) {
		owner.saveDiameterSelection();
	}
}
