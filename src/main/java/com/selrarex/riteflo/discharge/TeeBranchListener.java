/*
 * Handles a click by moving teeBranchCount and teeBranchCounter together by one, up or down
 * depending on incrementMode. It then saves the count under fittingId, updates the counter's
 * visibility and calls saveTotals.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class TeeBranchListener implements View.OnClickListener {

    final BaseFittingsFragment fragment;

    TeeBranchListener(BaseFittingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.incrementMode) {
            if (fragment.teeBranchCount > 0) {
                fragment.teeBranchCounter.decrement(1);
                --fragment.teeBranchCount;
            }
        } else {
            fragment.teeBranchCounter.increment(1);
            ++fragment.teeBranchCount;
        }

        // This runs on every click, including a skipped decrement at 0, so the value written can
        // be unchanged.
        fragment.saveCount(fragment.fittingId, fragment.teeBranchColumn(), fragment.teeBranchCount);

        if (fragment.teeBranchCount == 0 && fragment.teeBranchCounter.isShown()) {
            fragment.teeBranchCounter.hide(true);
        } else if (fragment.teeBranchCount > 0 && !fragment.teeBranchCounter.isShown()) {
            fragment.teeBranchCounter.show(true);
        }

        fragment.saveTotals();
    }
}
