/*
 * Handles taps on the bell inlet fitting counter of a fittings panel, keeping three things in
 * step: the panel's count field, its counter view and the value saved for the panel's fittingId.
 * The panel's incrementMode picks adding or removing one, and every tap ends by asking the panel
 * to recompute its totals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class BellInletListener implements View.OnClickListener {
    /**
     * Shared panel that owns the mode flag, the count and the counter view.
     */
    final BaseFittingsFragment panel;

    BellInletListener(BaseFittingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Decrement mode clamps the count at zero. Each tap saves the count under the bell inlet
        // column and recomputes totals, even when nothing changed.
        if (!panel.incrementMode) {
            if (panel.bellInletCount > 0) {
                panel.bellInletCounter.decrement(1);
                panel.bellInletCount--;
            }
        } else {
            panel.bellInletCounter.increment(1);
            panel.bellInletCount++;
        }
        panel.saveCount(panel.fittingId, panel.bellInletColumn(), panel.bellInletCount);
        // Hide at zero and show above zero, toggling only when visibility disagrees with the count
        // so the animation does not repeat.
        if (panel.bellInletCount == 0 && panel.bellInletCounter.isShown()) {
            panel.bellInletCounter.hide(true);
        } else if (panel.bellInletCount > 0 && !panel.bellInletCounter.isShown()) {
            panel.bellInletCounter.show(true);
        }
        panel.saveTotals();
    }
}
