/*
 * Handles a click by moving manifoldCount and manifoldCounter together by one, up or down
 * depending on incrementMode. It then saves the count under fittingId, updates the counter's
 * visibility and calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class ManifoldListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    ManifoldListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            // Decrement mode stops at zero. A click at 0 leaves the count unchanged but still
            // saves it.
            if (fragment.manifoldCount > 0) {
                fragment.manifoldCounter.decrement(1);
                --fragment.manifoldCount;
            }
        } else {
            fragment.manifoldCounter.increment(1);
            ++fragment.manifoldCount;
        }

        fragment.saveCount(fragment.fittingId, fragment.manifoldColumn(), fragment.manifoldCount);

        if (fragment.manifoldCount == 0 && fragment.manifoldCounter.isShown()) {
            fragment.manifoldCounter.hide(true);
        } else if (fragment.manifoldCount > 0 && !fragment.manifoldCounter.isShown()) {
            fragment.manifoldCounter.show(true);
        }

        fragment.saveTotals();
    }
}
