package com.selrarex.riteflo.discharge;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * onScrollingStarted flags a drag so material changes wait; onScrollingFinished saves the diameter
 * and clears the flag.
 */
class DiameterScrollListener implements OnWheelScrollListener {
	final DischargeFragmentBase owner;

	DiameterScrollListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		owner.wheelScrolling = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		owner.saveDiameterSelection();
	}
}
