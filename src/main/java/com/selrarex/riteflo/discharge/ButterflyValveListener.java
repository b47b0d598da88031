/*
 * Applies one tap to the butterfly valve fitting count held by a fittings panel. The count field
 * and counter view move by one together, and the result is written with saveCount for the panel's
 * fittingId. The counter is then shown or hidden to match, and saveTotals runs last so totals see
 * the new count.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class ButterflyValveListener implements View.OnClickListener {
    /**
     * All state is read from and written to this panel; the listener keeps none of its own.
     */
    final BaseFittingsFragment panel;

    ButterflyValveListener(BaseFittingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // In decrement mode the count is clamped at zero, so a tap at zero leaves both the counter
        // and the saved value unchanged. The save and totals still run afterwards.
        if (!panel.incrementMode) {
            if (panel.butterflyValveCount > 0) {
                panel.butterflyValveCounter.decrement(1);
                panel.butterflyValveCount--;
            }
        } else {
            panel.butterflyValveCounter.increment(1);
            panel.butterflyValveCount++;
        }
        panel.saveCount(panel.fittingId, panel.butterflyValveColumn(), panel.butterflyValveCount);
        // Hide at zero and show above zero, but only when visibility disagrees with the count, so
        // the animation does not repeat.
        if (panel.butterflyValveCount == 0 && panel.butterflyValveCounter.isShown()) {
            panel.butterflyValveCounter.hide(true);
        } else if (panel.butterflyValveCount > 0 && !panel.butterflyValveCounter.isShown()) {
            panel.butterflyValveCounter.show(true);
        }
        panel.saveTotals();
    }
}
