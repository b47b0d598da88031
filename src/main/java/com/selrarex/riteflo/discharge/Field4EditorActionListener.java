/*
 * On the keyboard's Done action it moves focus to the top layout and hides the soft keyboard. If
 * focus does leave field 4, Field4FocusListener saves the typed value. It always returns false, so
 * the system also gets to handle the action.
 */
package com.selrarex.riteflo.discharge;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarex.riteflo.R;

class Field4EditorActionListener implements TextView.OnEditorActionListener {
	final DischargeFragmentBase owner;

	Field4EditorActionListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
	    if (actionId == EditorInfo.IME_ACTION_DONE) {
	    	LinearLayout topLayout = (LinearLayout) owner.getView().findViewById(R.id.firstLayout); 
	    	topLayout.requestFocus();
	  	  	InputMethodManager imm = (InputMethodManager)owner.getActivity().getSystemService(
				  Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden through the window token of the field that raised the action.
			imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
	    }
		return false;
	}
}
