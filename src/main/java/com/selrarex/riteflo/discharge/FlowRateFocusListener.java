/*
 * Switches the flow rate field between a plain number for editing while focused and a grouped
 * number for display once focus leaves, saving the parsed value on the way out. On focus gain it
 * shows the fragment's flowRate through plainFormat and selects all of it; on focus loss it parses
 * the text, stores it with saveCondition, refreshes tabs on tablets, then reformats.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

import com.selrarex.riteflo.R;

class FlowRateFocusListener implements View.OnFocusChangeListener{
	final PumpInputsFragment fragment;
	FlowRateFocusListener(final PumpInputsFragment fragment) {super();this.fragment = fragment;}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == true) {
			// Plain form leaves out grouping commas, because Float.parseFloat rejects text such as
			// 1,234 when the value is read back.
			fragment.flowRateField.setText(fragment.plainFormat.format(fragment.flowRate));
			fragment.flowRateField.setSelection(fragment.flowRateField.getText().length());
			fragment.flowRateField.selectAll();
		}else {
			// An empty field is saved as 0, and so is text that is no number yet (a lone "." or "-").
			if (fragment.flowRateField.getText().toString().equals("")){
				fragment.flowRate = 0;
			}else{
				try {
					fragment.flowRate = Float.parseFloat(fragment.flowRateField.getText().toString());
				} catch (NumberFormatException e) {
					fragment.flowRate = 0;
				}
			}
		fragment.saveCondition(fragment.pumpRecordId, "flow_rate_condition", fragment.flowRate);
		
		if(fragment.getResources().getBoolean(R.bool.isTablet)){fragment.refreshTabs();}
		// Example: typing 1234.5678 shows 1,234.568, as groupedFormat keeps at most three fraction
		// digits.
		fragment.flowRateField.setText(fragment.groupedFormat.format(fragment.flowRate));
	}
}
}
