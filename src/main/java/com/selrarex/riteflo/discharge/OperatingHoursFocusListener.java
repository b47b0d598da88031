package com.selrarex.riteflo.discharge;

import android.view.View;

/**
 * Save user-entered operating hours value when focus changes.
 */
class OperatingHoursFocusListener implements View.OnFocusChangeListener {

    final PumpResultsFragment fragment;

    OperatingHoursFocusListener(PumpResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Ungrouped while editing so Float.parseFloat can read the text back.
            fragment.operatingHoursField.setText(fragment.plainFormat.format(fragment.operatingHours));
            fragment.operatingHoursField.setSelection(fragment.operatingHoursField.getText().length());
            fragment.operatingHoursField.selectAll();
        } else {
            if (fragment.operatingHoursField.getText().toString().equals("")) {
                fragment.operatingHours = 0d;
            } else {
                // Parsed as float, so large counts lose precision. For example, 16777217 saves as
                // 16777216.
                fragment.operatingHours = Float.parseFloat(fragment.operatingHoursField.getText().toString());
            }
            fragment.saveCondition(fragment.recordId, "operating_hours", fragment.operatingHours);
            fragment.operatingHoursField.setText(fragment.numberFormat.format(fragment.operatingHours));
            // Recomputes the running cost and report with the new hours.
            fragment.updateResults();
        }
    }
}
