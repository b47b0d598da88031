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
            // Ungrouped while editing so Double.parseDouble can read the text back.
            fragment.operatingHoursField.setText(fragment.plainFormat.format(fragment.operatingHours));
            fragment.operatingHoursField.setSelection(fragment.operatingHoursField.getText().length());
            fragment.operatingHoursField.selectAll();
        } else {
            // An empty field saves as zero, and so does text that is no number yet (a lone ".").
            if (fragment.operatingHoursField.getText().toString().equals("")) {
                fragment.operatingHours = 0d;
            } else {
                try {
                    fragment.operatingHours = Double.parseDouble(fragment.operatingHoursField.getText().toString());
                } catch (NumberFormatException e) {
                    fragment.operatingHours = 0d;
                }
            }
            fragment.saveCondition(fragment.recordId, "operating_hours", fragment.operatingHours);
            fragment.operatingHoursField.setText(fragment.numberFormat.format(fragment.operatingHours));
            // Recomputes the running cost and report with the new hours.
            fragment.updateResults();
        }
    }
}
