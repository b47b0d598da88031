/*
 * Moves focus to the fragment's tdhField when the keyboard's Next action fires. PumpInputsFragment
 * attaches it to flowRateField, so Next jumps from flow rate to TDH.
 */
package com.selrarex.riteflo.discharge;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

//EditorActionListeners
class FieldFocusAdvanceListener implements TextView.OnEditorActionListener{
	final PumpInputsFragment fragment;
	FieldFocusAdvanceListener(final PumpInputsFragment fragment) {super(); this.fragment = fragment;}

	@Override
	public boolean onEditorAction(TextView view, int actionId,
		KeyEvent event) {
	
	boolean handled = false;
	if (actionId == EditorInfo.IME_ACTION_NEXT) {
		fragment.tdhField.requestFocus();
	handled = true;
	}
	// True consumes Next; any other action returns false so the editor's default handling still
	// runs.
	return handled;
	}
}
