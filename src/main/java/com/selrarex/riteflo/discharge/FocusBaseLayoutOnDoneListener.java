/*
 * On the pump inputs fragment, the Done action moves focus to the base layout and hides the soft
 * keyboard, so editing ends without leaving a field focused.
 */
package com.selrarex.riteflo.discharge;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarex.riteflo.R;

/**
 * Hide the keyboard and return the focus to the base layout when user selects "Done".
 */
class FocusBaseLayoutOnDoneListener implements TextView.OnEditorActionListener {

    final PumpInputsFragment fragment;

    FocusBaseLayoutOnDoneListener(PumpInputsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            LinearLayout baseLayout = (LinearLayout) fragment.getView().findViewById(R.id.baseLayout);
            // Focus leaving the field is what fires that field's focus-change listener, so the
            // entered value is saved.
            baseLayout.requestFocus();
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Returning false leaves the action unconsumed, so the TextView's own Done handling still
        // runs.
        return false;
    }
}
