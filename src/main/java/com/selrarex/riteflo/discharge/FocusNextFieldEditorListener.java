/*
 * On the Next action, moves focus to the inputs fragment's npshField and reports the action
 * handled; any other action returns false.
 */
package com.selrarex.riteflo.discharge;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Move the focus to the NPSHA field when the user selects "Next".
 */
class FocusNextFieldEditorListener implements TextView.OnEditorActionListener {

    final PumpInputsFragment fragment;

    FocusNextFieldEditorListener(PumpInputsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            fragment.npshField.requestFocus();
            // True stops the default Next handling, which would otherwise pick the next focusable
            // view itself.
            handled = true;
        }
        return handled;
    }
}
