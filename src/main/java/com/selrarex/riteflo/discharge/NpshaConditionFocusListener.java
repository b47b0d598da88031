package com.selrarex.riteflo.discharge;

import android.view.View;

import com.selrarex.riteflo.R;

/**
 * Save the net positive suction head available (NPSHA) condition when the
 * input field loses focus.
 */
class NpshaConditionFocusListener implements View.OnFocusChangeListener {

    final PumpInputsFragment fragment;

    NpshaConditionFocusListener(PumpInputsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Ungrouped while editing so the text parses back with Float.parseFloat. Grouped
            // formatting returns once the value is saved.
            fragment.npshField.setText(fragment.plainFormat.format(fragment.npsh));
            fragment.npshField.setSelection(fragment.npshField.getText().length());
            fragment.npshField.selectAll();
        } else {
            // An empty field counts as zero NPSHA, and so does text that is no number yet (a lone
            // "." or "-").
            if (fragment.npshField.getText().toString().equals("")) {
                fragment.npsh = 0f;
            } else {
                try {
                    fragment.npsh = Float.parseFloat(fragment.npshField.getText().toString());
                } catch (NumberFormatException e) {
                    fragment.npsh = 0f;
                }
            }
            fragment.saveCondition(fragment.pumpRecordId, "npsha_condition", fragment.npsh);
            // Only tablet layouts refresh the tabs here, and only after the value is saved.
            if (fragment.getResources().getBoolean(R.bool.isTablet)) {
                fragment.refreshTabs();
            }
            fragment.npshField.setText(fragment.groupedFormat.format(fragment.npsh));
        }
    }
}
