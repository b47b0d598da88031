/*
 * Handles a click by moving enlargementCount and enlargementCounter together by one, up or down
 * depending on incrementMode. It then saves the new count under fittingId and the enlargement
 * column, updates the counter's visibility and calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class EnlargementListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    EnlargementListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            if (fragment.enlargementCount > 0) {
                fragment.enlargementCounter.decrement(1);
                --fragment.enlargementCount;
            }
        } else {
            fragment.enlargementCounter.increment(1);
            ++fragment.enlargementCount;
        }

        // This runs even when a decrement at 0 was skipped, so it can write an unchanged value of
        // 0.
        fragment.saveCount(fragment.fittingId, fragment.enlargementColumn(), fragment.enlargementCount);

        if (fragment.enlargementCount == 0 && fragment.enlargementCounter.isShown()) {
            fragment.enlargementCounter.hide(true);
        } else if (fragment.enlargementCount > 0 && !fragment.enlargementCounter.isShown()) {
            fragment.enlargementCounter.show(true);
        }

        fragment.saveTotals();
    }
}
