/*
 * Switches field 2 between an editing form and a display form of flowRate. On focus it shows the
 * ungrouped value, all selected. When focus is lost it parses the text, may copy the value to the
 * suction side, saves it, refreshes the tabs on tablets and shows it in grouped form again.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

import com.selrarex.riteflo.R;

class Field2FocusListener implements View.OnFocusChangeListener {
	final DischargeFragmentBase owner;

	Field2FocusListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
		    owner.field2Input.setText(owner.editFormat.format(owner.flowRate));
		    owner.field2Input.setSelection(owner.field2Input.getText().length());
		    owner.field2Input.selectAll();
		}
		else {
			if (owner.field2Input.getText().toString().equals("")) {
			    owner.flowRate = 0;
			}
			else {
			    try {
			    	owner.flowRate = Float.parseFloat(owner.field2Input.getText().toString());
			    }
			    catch (NumberFormatException e) {
			    	// Text that is no number yet (a lone "." or "-") saves 0, as an empty field does.
			    	owner.flowRate = 0;
			    }
			    // Runs before the save below, so updateSuctionFlowRate still compares against the
			    // previous discharge flow rate. Empty text skips this step.
			    owner.updateSuctionFlowRate(owner.flowRate);
			}
		    owner.saveDoubleValue(owner.recordId, owner.getFlowRateColumn(), owner.flowRate);			    	
	        if (owner.getResources().getBoolean(R.bool.isTablet)) {
	            owner.refreshTabs();
	        }			
		    owner.field2Input.setText(owner.displayFormat.format(owner.flowRate));
		}
	}
}
