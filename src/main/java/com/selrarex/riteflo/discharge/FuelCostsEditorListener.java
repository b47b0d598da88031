/*
 * On the Next action, moves focus from the fuel costs field to the operating hours field on the
 * results fragment.
 */
package com.selrarex.riteflo.discharge;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Move the focus to the operating hours field when the user selects "Next".
 */
class FuelCostsEditorListener implements TextView.OnEditorActionListener {

    final PumpResultsFragment fragment;

    FuelCostsEditorListener(PumpResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Losing focus fires FuelCostsFocusListener, which saves fuel costs and refreshes
            // results before editing moves on.
            fragment.operatingHoursField.requestFocus();
            handled = true;
        }
        return handled;
    }
}
