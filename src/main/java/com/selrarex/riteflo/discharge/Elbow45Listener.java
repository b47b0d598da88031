/*
 * Handles a click by moving elbow45Count and elbow45Counter together by one, up or down depending
 * on incrementMode. It then saves the count under fittingId, updates the counter's visibility and
 * calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class Elbow45Listener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    Elbow45Listener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            // Decrement mode stops at zero. A click at 0 changes nothing, but 0 and the totals are
            // still saved.
            if (fragment.elbow45Count > 0) {
                fragment.elbow45Counter.decrement(1);
                --fragment.elbow45Count;
            }
        } else {
            fragment.elbow45Counter.increment(1);
            ++fragment.elbow45Count;
        }

        fragment.saveCount(fragment.fittingId, fragment.elbow45Column(), fragment.elbow45Count);

        if (fragment.elbow45Count == 0 && fragment.elbow45Counter.isShown()) {
            fragment.elbow45Counter.hide(true);
        } else if (fragment.elbow45Count > 0 && !fragment.elbow45Counter.isShown()) {
            fragment.elbow45Counter.show(true);
        }

        fragment.saveTotals();
    }
}
