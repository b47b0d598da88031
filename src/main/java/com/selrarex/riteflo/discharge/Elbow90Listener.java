/*
 * Handles a click by moving elbow90Count and elbow90Counter together by one, up or down depending
 * on incrementMode. It then saves the count under fittingId, updates the counter's visibility and
 * calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class Elbow90Listener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    Elbow90Listener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            if (fragment.elbow90Count > 0) {
                fragment.elbow90Counter.decrement(1);
                --fragment.elbow90Count;
            }
        } else {
            fragment.elbow90Counter.increment(1);
            ++fragment.elbow90Count;
        }

        fragment.saveCount(fragment.fittingId, fragment.elbow90Column(), fragment.elbow90Count);

        // The counter is hidden at 0 and shown above 0. The isShown checks skip calls that would
        // not change its state.
        if (fragment.elbow90Count == 0 && fragment.elbow90Counter.isShown()) {
            fragment.elbow90Counter.hide(true);
        } else if (fragment.elbow90Count > 0 && !fragment.elbow90Counter.isShown()) {
            fragment.elbow90Counter.show(true);
        }

        fragment.saveTotals();
    }
}
