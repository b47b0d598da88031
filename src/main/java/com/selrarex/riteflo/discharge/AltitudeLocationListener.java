/*
 * Handles an altitude fix for the fragment's pressure-head field. It first hides the soft
 * keyboard. On a non-null fix it shows the altitude and coordinates in a toast, converts the
 * altitude to feet, saves the result and shows it in field 4. On a null fix it shows an error
 * toast instead. As its last step it enables the owner's altitude button, whichever branch ran.
 */
package com.selrarex.riteflo.discharge;

import android.content.Context;
import android.location.Location;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.helpers.LocationCallback;

class AltitudeLocationListener extends LocationCallback {
	final DischargeFragmentBase owner;

	AltitudeLocationListener(DischargeFragmentBase argOwner) {
		owner = argOwner;
	}

	@Override
	public void onLocationReceived(Location location) {
		// If focus moves to the top layout, it leaves any input field, whose focus listener then
		// saves the typed text before the altitude below replaces pressureHead.
		LinearLayout topLayout = (LinearLayout) owner.getView().findViewById(R.id.firstLayout); 
		topLayout.requestFocus();
		InputMethodManager imm = (InputMethodManager)owner.getActivity().getSystemService(
			  Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(owner.getView().getWindowToken(), 0);
			if (location != null)
			{
				// The toast is created with empty text and filled in afterwards with setText.
				String locationText = "||" + location.getAltitude() + " => " + location.getLatitude() +  "," + location.getLongitude();
			    Toast myToast = Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT);
			    myToast.setText(locationText);
			    myToast.show();

			    // metres to feet
			    float altitude = (float)(location.getAltitude());
			    // Worked example: an altitude of 100 m becomes 100 × 3.2808 = 328.08 ft. The
			    // altitude is cast to float first, so the result has float precision.
			    owner.pressureHead = (float)(altitude * 3.2808);
			    // This is the same column that field 4 edits, so the stored value and the text
			    // shown on the next line stay in step.
			    owner.saveDoubleValue(owner.recordId, owner.getPressureHeadColumn(), owner.pressureHead);
			    owner.field4Input.setText(owner.displayFormat.format(owner.pressureHead));

		        // Only tablet layouts refresh the results tabs, matching every other save in this
		        // package.
		        if (owner.getResources().getBoolean(R.bool.isTablet)) {
		            owner.refreshTabs();
		        }			    
			}
			else {
				Toast myToast = Toast.makeText(owner.getActivity(), "", Toast.LENGTH_SHORT);
			    myToast.setText("Unable to Get Altitude");
			    myToast.show();
			}

			owner.altitudeButton.setEnabled(true);
	}
}
