/*
 * Turns taps on the suction screen counter into count changes on a fittings panel, adding or
 * removing one according to the panel's incrementMode. After each change the count is saved for
 * the panel's fittingId under the suction column, and the panel recomputes its totals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class SuctionScreenListener implements View.OnClickListener {
    /**
     * Panel owning suctionCount and suctionCounter, which each tap changes together.
     */
    final BaseFittingsFragment panel;

    SuctionScreenListener(BaseFittingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // In decrement mode the count never goes below zero; a tap at zero still saves the
        // unchanged count and recomputes totals.
        if (!panel.incrementMode) {
            if (panel.suctionCount > 0) {
                panel.suctionCounter.decrement(1);
                panel.suctionCount--;
            }
        } else {
            panel.suctionCounter.increment(1);
            panel.suctionCount++;
        }
        panel.saveCount(panel.fittingId, panel.suctionColumn(), panel.suctionCount);
        // The counter is hidden at zero and shown once positive, so its visibility follows the
        // saved count.
        if (panel.suctionCount == 0 && panel.suctionCounter.isShown()) {
            panel.suctionCounter.hide(true);
        } else if (panel.suctionCount > 0 && !panel.suctionCounter.isShown()) {
            panel.suctionCounter.show(true);
        }
        panel.saveTotals();
    }
}
