/*
 * Builds the quote e-mail body once a location lookup finishes, then hands it to the results
 * fragment to show in its e-mail dialog.
 */
package com.selrarex.riteflo.discharge;

import android.location.Location;

import com.selrarex.riteflo.helpers.LocationCallback;

class EmailLocationListener extends LocationCallback {

    final PumpResultsFragment fragment;

    EmailLocationListener(PumpResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationReceived(Location location) {

        // A null location keeps the fallback set by the email button click, so the body still
        // opens with a location line.
        if (location != null) {
            fragment.locationText = "Longitude: "
                    + fragment.coordinateFormat.format(location.getLongitude())
                    + "\nLatitude: "
                    + fragment.coordinateFormat.format(location.getLatitude())
                    + "\n\n";
        }

        // Body order is location lines, a prompt for site details, the last report from
        // buildReportText, then a closing blurb.
        String emailText = fragment.locationText
                + "Please provide details about the location or job site "
                + "to allow us to respond to your request as quickly as possible: \n -->\n\n\n\n"
                + fragment.reportText
                + "Northwind Pumps is a leading supplier of rental pumps, tanks, "
                + "pipe, spill containment and filtration.\n"
                + "www.northwindpumps.example";
        fragment.showEmailDialog(emailText);
    }
}
