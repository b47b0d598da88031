package com.selrarex.riteflo.dialogs;

import kankan.wheel.widget.WheelView;

class MaterialWheelScrollListener implements kankan.wheel.widget.d {
	final PipeEditDialogFragment dialog;

	MaterialWheelScrollListener(PipeEditDialogFragment pipeEditDialogFragment) {
		this.dialog = pipeEditDialogFragment;
	}

	// scrolling started
	@Override
	public void a(WheelView wheel) {
		dialog.wheelScrolling = true;

	}

	// scrolling finished
	@Override
	public void b(WheelView wheel) {
		// Scroll end commits the material and rebuilds the diameter wheel, keeping the diameter
		// position where it fits.
		dialog.updateMaterialSelection();

	}
}
