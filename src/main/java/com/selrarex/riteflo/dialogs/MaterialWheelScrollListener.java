/*
 * Tracks the material wheel: it sets wheelScrolling when a drag starts and, when it stops, has the
 * dialog take the new material and refill the diameter wheel to match.
 */
package com.selrarex.riteflo.dialogs;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

class MaterialWheelScrollListener implements OnWheelScrollListener {
	final PipeEditDialogFragment dialog;

	MaterialWheelScrollListener(PipeEditDialogFragment pipeEditDialogFragment) {
		this.dialog = pipeEditDialogFragment;
	}

	// scrolling started
	@Override
	public void onScrollingStarted(WheelView wheel) {
		dialog.wheelScrolling = true;

	}

	// scrolling finished
	@Override
	public void onScrollingFinished(WheelView wheel) {
		dialog.updateMaterialSelection();

	}
}
