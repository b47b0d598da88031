/*
 * Handles a click by moving gateValveCount and gateValveCounter together by one, up or down
 * depending on incrementMode. It then saves the count under fittingId, updates the counter's
 * visibility and calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class GateValveListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    GateValveListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            // The count is guarded so it never goes below 0. For example, 1 becomes 0, and 0 stays
            // 0.
            if (fragment.gateValveCount > 0) {
                fragment.gateValveCounter.decrement(1);
                --fragment.gateValveCount;
            }
        } else {
            fragment.gateValveCounter.increment(1);
            ++fragment.gateValveCount;
        }

        fragment.saveCount(fragment.fittingId, fragment.gateValveColumn(), fragment.gateValveCount);

        if (fragment.gateValveCount == 0 && fragment.gateValveCounter.isShown()) {
            fragment.gateValveCounter.hide(true);
        } else if (fragment.gateValveCount > 0 && !fragment.gateValveCounter.isShown()) {
            fragment.gateValveCounter.show(true);
        }

        fragment.saveTotals();
    }
}
