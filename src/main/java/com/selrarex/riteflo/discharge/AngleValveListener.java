/*
 * Handles taps on the angle valve button of BaseFittingsFragment. Each tap moves angleValveCount
 * and its badge by one in the direction that incrementMode sets, stores the count, then rewrites
 * the total.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class AngleValveListener implements View.OnClickListener {
    final BaseFittingsFragment panel;

    AngleValveListener(BaseFittingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // In decrement mode the count is clamped at zero, so the saved value is never negative.
        // Every tap saves and recomputes totals whether or not it changed anything.
        if (!panel.incrementMode) {
            if (panel.angleValveCount > 0) {
                panel.angleValveCounter.decrement(1);
                panel.angleValveCount--;
            }
        } else {
            panel.angleValveCounter.increment(1);
            panel.angleValveCount++;
        }
        // Example: count 1 in decrement mode becomes 0 and is saved as 0, the badge is hidden, and
        // the stored total drops by one.
        panel.saveCount(panel.fittingId, panel.angleValveColumn(), panel.angleValveCount);
        // Hide at zero and show above zero, checking the current visibility first so the animated
        // call fires only on a change.
        if (panel.angleValveCount == 0 && panel.angleValveCounter.isShown()) {
            panel.angleValveCounter.hide(true);
        } else if (panel.angleValveCount > 0 && !panel.angleValveCounter.isShown()) {
            panel.angleValveCounter.show(true);
        }
        // This runs last so that saveTotals sums the updated field.
        panel.saveTotals();
    }
}
