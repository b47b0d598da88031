/*
 * Handles a click by moving inwardPipeCount and inwardPipeCounter together by one, up or down
 * depending on incrementMode. It then saves the count under fittingId, updates the counter's
 * visibility and calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class InwardPipeListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    InwardPipeListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            if (fragment.inwardPipeCount > 0) {
                fragment.inwardPipeCounter.decrement(1);
                --fragment.inwardPipeCount;
            }
        } else {
            fragment.inwardPipeCounter.increment(1);
            ++fragment.inwardPipeCount;
        }

        // The per-fitting count is saved before saveTotals runs at the end of the handler.
        fragment.saveCount(fragment.fittingId, fragment.inwardPipeColumn(), fragment.inwardPipeCount);

        if (fragment.inwardPipeCount == 0 && fragment.inwardPipeCounter.isShown()) {
            fragment.inwardPipeCounter.hide(true);
        } else if (fragment.inwardPipeCount > 0 && !fragment.inwardPipeCounter.isShown()) {
            fragment.inwardPipeCounter.show(true);
        }

        fragment.saveTotals();
    }
}
