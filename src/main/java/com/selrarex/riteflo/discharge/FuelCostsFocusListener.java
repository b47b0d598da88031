package com.selrarex.riteflo.discharge;

import android.view.View;

/**
 * Save the fuel costs value when focus changes.
 */
class FuelCostsFocusListener implements View.OnFocusChangeListener {

    final PumpResultsFragment fragment;

    FuelCostsFocusListener(PumpResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Ungrouped while editing so Double.parseDouble can read the text back.
            fragment.fuelCostsField.setText(fragment.plainFormat.format(fragment.fuelCosts));
            fragment.fuelCostsField.setSelection(fragment.fuelCostsField.getText().length());
            fragment.fuelCostsField.selectAll();
        } else {
            // An empty field saves as zero, and so does text that is no number yet (a lone ".").
            if (fragment.fuelCostsField.getText().toString().equals("")) {
                fragment.fuelCosts = 0d;
            } else {
                try {
                    fragment.fuelCosts = Double.parseDouble(fragment.fuelCostsField.getText().toString());
                } catch (NumberFormatException e) {
                    fragment.fuelCosts = 0d;
                }
            }
            fragment.saveCondition(fragment.recordId, "fuel_costs", fragment.fuelCosts);
            fragment.fuelCostsField.setText(fragment.numberFormat.format(fragment.fuelCosts));
            // Recomputes the running cost, and this rewrites the field text again with
            // numberFormat.
            fragment.updateResults();
        }
    }
}
