/*
 * Switches field 1 between an editing form and a display form of staticDischarge. On focus it
 * shows the value in the ungrouped edit format and selects it all. When focus is lost it parses
 * the text, saves it to the static discharge column, refreshes the tabs on tablets and shows the
 * value in grouped form again.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

import com.selrarex.riteflo.R;

class Field1FocusListener implements View.OnFocusChangeListener {
	final DischargeFragmentBase owner;

	Field1FocusListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
	    	owner.field1Input.setText(owner.editFormat.format(owner.staticDischarge));
	    	// The cursor goes to the end first and then all text is selected, so typing replaces
	    	// the old value.
	    	owner.field1Input.setSelection(owner.field1Input.getText().length());
	    	owner.field1Input.selectAll();
		}
		else {
			if (owner.field1Input.getText().toString().equals("")) {
				owner.staticDischarge = 0;
			}
			else {
				try {
					// "12.5" parses, but grouped text such as "1,234" would not, which is why
					// focus switches to the edit format.
					owner.staticDischarge = Float.parseFloat(owner.field1Input.getText().toString());
				}
				catch (NumberFormatException e) {
					// Text that is no number yet (a lone "." or "-") saves 0, as an empty field does.
					owner.staticDischarge = 0;
				}
			}
			owner.saveDoubleValue(owner.recordId, owner.getStaticDischargeColumn(), owner.staticDischarge);			    		
	        if (owner.getResources().getBoolean(R.bool.isTablet)) {
	            owner.refreshTabs();
	        }			    
	    	owner.field1Input.setText(owner.displayFormat.format(owner.staticDischarge));
		}
	}
}
