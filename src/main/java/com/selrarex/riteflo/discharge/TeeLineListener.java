/*
 * Handles a click by moving teeLineCount and teeLineCounter together by one, up or down depending
 * on incrementMode. It then saves the count under fittingId, updates the counter's visibility and
 * calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class TeeLineListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    TeeLineListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            if (fragment.teeLineCount > 0) {
                fragment.teeLineCounter.decrement(1);
                --fragment.teeLineCount;
            }
        } else {
            fragment.teeLineCounter.increment(1);
            ++fragment.teeLineCount;
        }

        fragment.saveCount(fragment.fittingId, fragment.teeLineColumn(), fragment.teeLineCount);

        if (fragment.teeLineCount == 0 && fragment.teeLineCounter.isShown()) {
            fragment.teeLineCounter.hide(true);
        } else if (fragment.teeLineCount > 0 && !fragment.teeLineCounter.isShown()) {
            fragment.teeLineCounter.show(true);
        }

        // saveTotals runs last, after this fitting's count has been saved.
        fragment.saveTotals();
    }
}
