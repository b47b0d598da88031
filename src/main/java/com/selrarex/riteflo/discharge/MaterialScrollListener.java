package com.selrarex.riteflo.discharge;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * onScrollingStarted flags a drag; onScrollingFinished saves the material, which also rebuilds and
 * saves the diameter.
 */
class MaterialScrollListener implements OnWheelScrollListener {
	final DischargeFragmentBase owner;

	MaterialScrollListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		owner.wheelScrolling = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		owner.saveMaterialSelection();
	}
}
