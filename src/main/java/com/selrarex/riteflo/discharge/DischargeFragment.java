/*
 * Discharge variant of the fragment. It inflates the same piping layout as its base and replaces
 * the base's suction field titles with discharge titles. All loading, saving and picker handling
 * are inherited from DischargeFragmentBase.
 */
package com.selrarex.riteflo.discharge;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarex.riteflo.R;

public class DischargeFragment extends DischargeFragmentBase {

	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

    	// A null container means there is no parent to place the view in, so no view is built.
    	if (container == null) {
    		return null;
    	}
    	LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.piping_view_controller_layout, container, false);
		return rootView;           	    
    }

	@Override
	public void setupFieldTitles() {
        // The font is loaded from the app's assets on every call. This method runs from
        // onActivityCreated, once getView() already returns the inflated layout.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/framd.ttf");

        // Each of the four titles gets the same font and a 16-unit text size, and only its string
        // resource differs.
        TextView title1 = (TextView) getView().findViewById(R.id.field1Title);
        title1.setTypeface(font);
        title1.setTextSize(16);
        title1.setText(R.string.discharge_field_1_title);

        TextView title2 = (TextView) getView().findViewById(R.id.field2Title);
        title2.setTypeface(font);
        title2.setTextSize(16);
        title2.setText(R.string.discharge_field_2_title);        

        TextView title3 = (TextView) getView().findViewById(R.id.field3Title);
        title3.setTypeface(font);
        title3.setTextSize(16);
        title3.setText(R.string.discharge_field_3_title);        

        TextView title4 = (TextView) getView().findViewById(R.id.field4Title);
        title4.setTypeface(font);
        title4.setTextSize(16);
        title4.setText(R.string.discharge_field_4_title);        
	}
}
