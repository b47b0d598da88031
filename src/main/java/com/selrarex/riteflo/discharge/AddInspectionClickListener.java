package com.selrarex.riteflo.discharge;

import android.view.View;

class AddInspectionClickListener implements View.OnClickListener {
    final InspectionListFragment fragment;

    AddInspectionClickListener(InspectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Opens the add dialog for the currently selected pipe and marks a reload as
        // pending.
        fragment.showAddDialog();
    }
}
