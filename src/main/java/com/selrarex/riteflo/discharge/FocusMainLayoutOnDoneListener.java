/*
 * On the results fragment, the Done action moves focus to the main layout and hides the soft
 * keyboard.
 */
package com.selrarex.riteflo.discharge;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarex.riteflo.R;

class FocusMainLayoutOnDoneListener implements TextView.OnEditorActionListener {

    final PumpResultsFragment fragment;

    FocusMainLayoutOnDoneListener(PumpResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            LinearLayout mainLayout = (LinearLayout) fragment.getView().findViewById(R.id.mainLayout);
            // Taking focus from the operating hours field fires OperatingHoursFocusListener, which
            // saves the value and refreshes the results.
            mainLayout.requestFocus();
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // False keeps the default Done handling.
        return false;
    }
}
