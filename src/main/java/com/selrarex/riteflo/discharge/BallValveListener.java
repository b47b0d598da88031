/*
 * Applies the same tap logic as AngleValveListener to the ball valve field, badge and column of
 * BaseFittingsFragment. It relies on that fragment's incrementMode and saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class BallValveListener implements View.OnClickListener {
    final BaseFittingsFragment panel;

    BallValveListener(BaseFittingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Decrement mode stops at zero. Each tap then saves the current count for this fitting and
        // recomputes totals, whether or not the count moved.
        if (!panel.incrementMode) {
            if (panel.ballValveCount > 0) {
                panel.ballValveCounter.decrement(1);
                panel.ballValveCount--;
            }
        } else {
            panel.ballValveCounter.increment(1);
            // Example: count 0 in increment mode becomes 1 and is stored, and the hidden badge is
            // shown with text "1".
            panel.ballValveCount++;
        }
        panel.saveCount(panel.fittingId, panel.ballValveColumn(), panel.ballValveCount);
        // The counter is hidden at zero and shown above it; current visibility is checked first so
        // the animation runs only on a change.
        if (panel.ballValveCount == 0 && panel.ballValveCounter.isShown()) {
            panel.ballValveCounter.hide(true);
        } else if (panel.ballValveCount > 0 && !panel.ballValveCounter.isShown()) {
            panel.ballValveCounter.show(true);
        }
        // This runs after the field changes, so the new count is in the sum.
        panel.saveTotals();
    }
}
