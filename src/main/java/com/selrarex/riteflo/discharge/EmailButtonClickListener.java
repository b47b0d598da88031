/*
 * Starts the quote e-mail flow: each click resets the fragment's location text to a fallback
 * message, then asks a LocationFinder to report a location to the fragment's shared listener.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

import com.selrarex.riteflo.helpers.LocationFinder;

class EmailButtonClickListener implements View.OnClickListener {

    final PumpResultsFragment fragment;

    EmailButtonClickListener(PumpResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This fallback stays in the e-mail when the listener gets a null location.
        fragment.locationText = "Could not identify an accurate location.\n\n";
        LocationFinder locationFinder = new LocationFinder(fragment.getActivity());
        locationFinder.findLocation(fragment.getActivity(), fragment.locationListener);
    }
}
