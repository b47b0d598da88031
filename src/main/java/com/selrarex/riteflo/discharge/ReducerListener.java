/*
 * Handles a click by moving reducerCount and reducerCounter together by one, up or down depending
 * on incrementMode. It then saves the count under fittingId, updates the counter's visibility and
 * calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class ReducerListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    ReducerListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            if (fragment.reducerCount > 0) {
                fragment.reducerCounter.decrement(1);
                --fragment.reducerCount;
            }
        } else {
            fragment.reducerCounter.increment(1);
            ++fragment.reducerCount;
        }

        fragment.saveCount(fragment.fittingId, fragment.reducerColumn(), fragment.reducerCount);

        // The counter is hidden at 0 and shown above 0, and only when its state would actually
        // change.
        if (fragment.reducerCount == 0 && fragment.reducerCounter.isShown()) {
            fragment.reducerCounter.hide(true);
        } else if (fragment.reducerCount > 0 && !fragment.reducerCounter.isShown()) {
            fragment.reducerCounter.show(true);
        }

        fragment.saveTotals();
    }
}
