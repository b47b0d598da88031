/*
 * Counts check valves on a fittings panel: a tap adds one in increment mode or removes one
 * otherwise. The panel's count field and counter view change together, then the count is saved for
 * the panel's fittingId and the totals are refreshed.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class CheckValveListener implements View.OnClickListener {
    /**
     * Panel passed in at construction; its incrementMode flag is read on each tap, so switching
     * modes needs no new listener.
     */
    final BaseFittingsFragment panel;

    CheckValveListener(BaseFittingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Decrement mode never takes the count below zero. The count is saved under the check
        // valve column, and then totals are recomputed on every tap, even one that changed
        // nothing.
        if (!panel.incrementMode) {
            if (panel.checkValveCount > 0) {
                panel.checkValveCounter.decrement(1);
                panel.checkValveCount--;
            }
        } else {
            panel.checkValveCounter.increment(1);
            panel.checkValveCount++;
        }
        panel.saveCount(panel.fittingId, panel.checkValveColumn(), panel.checkValveCount);
        // Toggling only on a mismatch keeps the badge visibility in step with the stored count
        // without replaying the animation.
        if (panel.checkValveCount == 0 && panel.checkValveCounter.isShown()) {
            panel.checkValveCounter.hide(true);
        } else if (panel.checkValveCount > 0 && !panel.checkValveCounter.isShown()) {
            panel.checkValveCounter.show(true);
        }
        panel.saveTotals();
    }
}
