/*
 * Keeps a fittings panel's plug valve count, counter view and saved value in step as the user
 * taps. The panel's incrementMode selects adding or removing one. The new count is saved for the
 * panel's fittingId, the counter's visibility follows it, and saveTotals is called last.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class PlugValveListener implements View.OnClickListener {
    /**
     * Panel whose fields and methods every tap reads and changes.
     */
    final BaseFittingsFragment panel;

    PlugValveListener(BaseFittingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Decrement mode stops at zero, and the badge is left alone when already zero. The save
        // and totals refresh below still run on every tap.
        if (!panel.incrementMode) {
            if (panel.plugValveCount > 0) {
                panel.plugValveCounter.decrement(1);
                panel.plugValveCount--;
            }
        } else {
            panel.plugValveCounter.increment(1);
            panel.plugValveCount++;
        }
        panel.saveCount(panel.fittingId, panel.plugValveColumn(), panel.plugValveCount);
        // Visibility is only toggled when it disagrees with the count, so repeated taps do not
        // re-run the show or hide animation.
        if (panel.plugValveCount == 0 && panel.plugValveCounter.isShown()) {
            panel.plugValveCounter.hide(true);
        } else if (panel.plugValveCount > 0 && !panel.plugValveCounter.isShown()) {
            panel.plugValveCounter.show(true);
        }
        panel.saveTotals();
    }
}
