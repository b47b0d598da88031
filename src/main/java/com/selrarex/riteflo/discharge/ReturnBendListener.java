/*
 * Updates the return bend fitting count on a fittings panel for each tap: up by one in increment
 * mode, down by one otherwise. The count field and counter view change together, the count is
 * saved for the panel's fittingId, and the panel then recomputes its totals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class ReturnBendListener implements View.OnClickListener {
    /**
     * The panel holds the mode, count and counter; the listener only acts on them.
     */
    final BaseFittingsFragment panel;

    ReturnBendListener(BaseFittingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // In decrement mode the count never drops below zero. The saved value and the totals are
        // refreshed on every tap, including one at zero that changed nothing.
        if (!panel.incrementMode) {
            if (panel.returnBendCount > 0) {
                panel.returnBendCounter.decrement(1);
                panel.returnBendCount--;
            }
        } else {
            panel.returnBendCounter.increment(1);
            panel.returnBendCount++;
        }
        panel.saveCount(panel.fittingId, panel.returnBendColumn(), panel.returnBendCount);
        // Visibility is toggled only when it disagrees with the count, keeping the badge shown
        // exactly while the count is positive.
        if (panel.returnBendCount == 0 && panel.returnBendCounter.isShown()) {
            panel.returnBendCounter.hide(true);
        } else if (panel.returnBendCount > 0 && !panel.returnBendCounter.isShown()) {
            panel.returnBendCounter.show(true);
        }
        panel.saveTotals();
    }
}
