/*
 * Switches field 3 between an editing form and a display form of pipeLength. On focus it shows the
 * ungrouped value, all selected. When focus is lost it parses the text, saves it to the pipe
 * length column, refreshes the tabs on tablets and shows it in grouped form again.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

import com.selrarex.riteflo.R;

class Field3FocusListener implements View.OnFocusChangeListener {
	final DischargeFragmentBase owner;

	Field3FocusListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
		    owner.field3Input.setText(owner.editFormat.format(owner.pipeLength));
		    // The cursor goes to the end first and then all text is selected, so typing replaces
		    // the old value.
		    owner.field3Input.setSelection(owner.field3Input.getText().length());
		    owner.field3Input.selectAll();
		}
		else {
			if (owner.field3Input.getText().toString().equals("")) {
			    owner.pipeLength = 0;
			}
			else {
			    try {
			    	owner.pipeLength = Float.parseFloat(owner.field3Input.getText().toString());
			    }
			    catch (NumberFormatException e) {
			    	// Text that is no number yet (a lone "." or "-") saves 0, as an empty field does.
			    	owner.pipeLength = 0;
			    }
			}
		    owner.saveDoubleValue(owner.recordId, owner.getPipeLengthColumn(), owner.pipeLength);			    	
	        if (owner.getResources().getBoolean(R.bool.isTablet)) {
	            owner.refreshTabs();
	        }			
		    owner.field3Input.setText(owner.displayFormat.format(owner.pipeLength));
		}
	}
}
