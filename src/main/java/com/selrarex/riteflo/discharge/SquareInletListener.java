/*
 * Handles a click by moving squareInletCount and squareInletCounter together by one, up or down
 * depending on incrementMode. It then saves the new count under fittingId and the square-inlet
 * column, updates the counter's visibility and calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class SquareInletListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    SquareInletListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            if (fragment.squareInletCount > 0) {
                fragment.squareInletCounter.decrement(1);
                --fragment.squareInletCount;
            }
        } else {
            fragment.squareInletCounter.increment(1);
            ++fragment.squareInletCount;
        }

        fragment.saveCount(fragment.fittingId, fragment.squareInletColumn(), fragment.squareInletCount);

        // For example, a decrement from 1 to 0 hides the counter, and an increment from 0 to 1
        // shows it again.
        if (fragment.squareInletCount == 0 && fragment.squareInletCounter.isShown()) {
            fragment.squareInletCounter.hide(true);
        } else if (fragment.squareInletCount > 0 && !fragment.squareInletCounter.isShown()) {
            fragment.squareInletCounter.show(true);
        }

        fragment.saveTotals();
    }
}
