/*
 * On the keyboard's Next action it moves focus from field 1 to field 2 and returns true, so the
 * default handling is skipped. Any other action returns false and is left to the system.
 */
package com.selrarex.riteflo.discharge;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class Field1EditorActionListener implements TextView.OnEditorActionListener {
	final DischargeFragmentBase owner;

	Field1EditorActionListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean handled = false;
	    if (actionId == EditorInfo.IME_ACTION_NEXT) {
	    	owner.field2Input.requestFocus();
	        handled = true;
	    }
		return handled;
	}
}
