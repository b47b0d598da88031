/*
 * Switches field 4 between an editing form and a display form of pressureHead. On focus it shows
 * the ungrouped value, all selected. When focus is lost it parses the text, saves it to the
 * pressure head column, refreshes the tabs on tablets and shows it in grouped form again.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

import com.selrarex.riteflo.R;

class Field4FocusListener implements View.OnFocusChangeListener {
	final DischargeFragmentBase owner;

	Field4FocusListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
		    owner.field4Input.setText(owner.editFormat.format(owner.pressureHead));
		    owner.field4Input.setSelection(owner.field4Input.getText().length());
		    owner.field4Input.selectAll();
		}
		else {
			if (owner.field4Input.getText().toString().equals("")) {
			    owner.pressureHead = 0;
			}
			else {
			    try {
			    	owner.pressureHead = Float.parseFloat(owner.field4Input.getText().toString());
			    }
			    catch (NumberFormatException e) {
			    	// Text that is no number yet (a lone "." or "-") saves 0, as an empty field does.
			    	owner.pressureHead = 0;
			    }
			}
		    // AltitudeLocationListener writes the same column, so whichever saves last wins.
		    owner.saveDoubleValue(owner.recordId, owner.getPressureHeadColumn(), owner.pressureHead);			    	
	        if (owner.getResources().getBoolean(R.bool.isTablet)) {
	            owner.refreshTabs();
	        }			
		    owner.field4Input.setText(owner.displayFormat.format(owner.pressureHead));
		}
		
	}
}
