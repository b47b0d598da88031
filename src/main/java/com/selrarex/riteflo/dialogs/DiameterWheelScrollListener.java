package com.selrarex.riteflo.dialogs;

import kankan.wheel.widget.WheelView;

class DiameterWheelScrollListener implements kankan.wheel.widget.d {
	final PipeEditDialogFragment dialog;

	DiameterWheelScrollListener(PipeEditDialogFragment pipeEditDialogFragment) {
		this.dialog = pipeEditDialogFragment;
	}

	// scrolling started
	@Override
	public void a(WheelView wheel) {
		// Set while dragging. The scroll-end callback clears it and stores the new diameter.
		dialog.wheelScrolling = true;

	}

	// scrolling finished
	@Override
	public void b(WheelView wheel) {
		dialog.updateDiameterSelection();

	}
}
