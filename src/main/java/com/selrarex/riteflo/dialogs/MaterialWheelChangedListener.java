/*
 * Keeps the diameter wheel of PipeEditDialogFragment in step with the material wheel. A change of
 * material refills diameterPicker from diameterLabels for the new index.
 */
package com.selrarex.riteflo.dialogs;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class MaterialWheelChangedListener implements OnWheelChangedListener {
	final PipeEditDialogFragment dialog;

	MaterialWheelChangedListener(PipeEditDialogFragment pipeEditDialogFragment) {
		this.dialog = pipeEditDialogFragment;
	}

	// wheel value changed
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Skipped mid-scroll. Once scrolling ends, updateMaterialSelection refills the wheel once
		// instead of once per step.
		if (!dialog.wheelScrolling) {
			dialog.populateDiameterWheel(dialog.diameterPicker,
					dialog.diameterLabels, newValue);
		}
	}
}
