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
            // Ungrouped while editing so Float.parseFloat can read the text back.
            fragment.fuelCostsField.setText(fragment.plainFormat.format(fragment.fuelCosts));
            fragment.fuelCostsField.setSelection(fragment.fuelCostsField.getText().length());
            fragment.fuelCostsField.selectAll();
        } else {
            if (fragment.fuelCostsField.getText().toString().equals("")) {
                fragment.fuelCosts = 0d;
            } else {
                // Parsed as float and then widened, so 3.1 is stored as 3.0999999046325684.
                fragment.fuelCosts = Float.parseFloat(fragment.fuelCostsField.getText().toString());
            }
            fragment.saveCondition(fragment.recordId, "fuel_costs", fragment.fuelCosts);
            fragment.fuelCostsField.setText(fragment.numberFormat.format(fragment.fuelCosts));
            // Recomputes the running cost, and this rewrites the field text again with
            // numberFormat.
            fragment.updateResults();
        }
    }
}
