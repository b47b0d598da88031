/*
 * Tracks the diameter wheel: it sets the dialog's wheelScrolling flag when a drag starts, and when
 * the drag ends has the dialog store the diameter index, value and label now selected.
 */
package com.selrarex.riteflo.dialogs;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

class DiameterWheelScrollListener implements OnWheelScrollListener {
	final PipeEditDialogFragment dialog;

	DiameterWheelScrollListener(PipeEditDialogFragment pipeEditDialogFragment) {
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
		dialog.updateDiameterSelection();

	}
}
