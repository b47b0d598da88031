/*
 * On the pump inputs fragment, focusing the TDH field shows its value unformatted and selected;
 * losing focus parses the text, saves it under tdh_condition and shows it grouped again.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

import com.selrarex.riteflo.R;

class TdhConditionFocusListener implements View.OnFocusChangeListener {

    final PumpInputsFragment fragment;

    TdhConditionFocusListener(PumpInputsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.tdhField.setText(fragment.plainFormat.format(fragment.tdh));
            // The cursor goes to the end before selectAll highlights everything, so typing
            // replaces the old value.
            fragment.tdhField.setSelection(fragment.tdhField.getText().length());
            fragment.tdhField.selectAll();
        } else {
            // An empty field saves as zero, and so does text that is no number yet (a lone "." or
            // "-").
            if (fragment.tdhField.getText().toString().equals("")) {
                fragment.tdh = 0f;
            } else {
                try {
                    fragment.tdh = Float.parseFloat(fragment.tdhField.getText().toString());
                } catch (NumberFormatException e) {
                    fragment.tdh = 0f;
                }
            }
            // Saved with the pump record id into the column PumpResultsFragment reads back as tdh.
            fragment.saveCondition(fragment.pumpRecordId, "tdh_condition", fragment.tdh);
            // Tabs are refreshed after the save only where isTablet is true.
            if (fragment.getResources().getBoolean(R.bool.isTablet)) {
                fragment.refreshTabs();
            }
            // Grouping is shown only while not editing; "1,234" would fail parseFloat and save as
            // 0, which is why focusing switches to plainFormat.
            fragment.tdhField.setText(fragment.groupedFormat.format(fragment.tdh));
        }
    }
}
