/*
 * Handles a click by moving globeValveCount and globeValveCounter together by one, up or down
 * depending on incrementMode. It then saves the count under fittingId, updates the counter's
 * visibility and calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class GlobeValveListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    GlobeValveListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            if (fragment.globeValveCount > 0) {
                fragment.globeValveCounter.decrement(1);
                --fragment.globeValveCount;
            }
        } else {
            fragment.globeValveCounter.increment(1);
            ++fragment.globeValveCount;
        }

        fragment.saveCount(fragment.fittingId, fragment.globeValveColumn(), fragment.globeValveCount);

        // For example, stepping from 1 down to 0 hides a shown counter, and stepping from 0 up to
        // 1 shows a hidden one.
        if (fragment.globeValveCount == 0 && fragment.globeValveCounter.isShown()) {
            fragment.globeValveCounter.hide(true);
        } else if (fragment.globeValveCount > 0 && !fragment.globeValveCounter.isShown()) {
            fragment.globeValveCounter.show(true);
        }

        fragment.saveTotals();
    }
}
