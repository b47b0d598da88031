/*
 * Handles a click by moving roadRampCount and roadRampCounter together by one, up or down
 * depending on incrementMode. It then saves the count under fittingId, updates the counter's
 * visibility and calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class RoadRampListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    RoadRampListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            // The count is guarded so it never goes below 0. For example, 2 becomes 1, and 0 stays
            // 0.
            if (fragment.roadRampCount > 0) {
                fragment.roadRampCounter.decrement(1);
                --fragment.roadRampCount;
            }
        } else {
            fragment.roadRampCounter.increment(1);
            ++fragment.roadRampCount;
        }

        fragment.saveCount(fragment.fittingId, fragment.roadRampColumn(), fragment.roadRampCount);

        if (fragment.roadRampCount == 0 && fragment.roadRampCounter.isShown()) {
            fragment.roadRampCounter.hide(true);
        } else if (fragment.roadRampCount > 0 && !fragment.roadRampCounter.isShown()) {
            fragment.roadRampCounter.show(true);
        }

        fragment.saveTotals();
    }
}
