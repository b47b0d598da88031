/*
 * Hosts a five-tab pump tool for one project and holds the head calculations behind it.
 * recalculate reads the project's pipe record and runs the suction steps, then the discharge
 * steps, NPSHA and total head. Each step reads fields that earlier steps left, and the flow, head
 * and NPSHA are written back as the pump conditions. updateDisplay reads those conditions and the
 * chosen model back, looks the model up in the bundled pump_data.xml asset, and fills the summary
 * panel; every call to it here is guarded by the isTablet resource. The project id comes from
 * saved state or the launching intent and is handed to each tab's fragment, while onTabChanged
 * keeps one tab's fragment attached at a time.
 */
package com.selrarex.riteflo.collections;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.activities.GravityPipeSelectorForImport;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.discharge.PumpChartFragment;
import com.selrarex.riteflo.discharge.PumpInputsFragment;
import com.selrarex.riteflo.discharge.PumpResultsFragment;
import com.selrarex.riteflo.discharge.PumpListFragment;
import com.selrarex.riteflo.discharge.PumpSpecsFragment;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity holding the tab host, the summary views and the calculation state; the many fields are
 * shared between steps rather than passed, so a method's result depends on which methods ran
 * before it in the same pass.
 */
@SuppressWarnings({ "rawtypes" })
public class PumpTabController extends FragmentActivity implements OnTabChangeListener {
	
	// Bound in setupTabs; onSaveInstanceState reads its current tag, so it must exist before state
	// is saved.
	public TabHost tabHost;
    // Maps each tab tag, Tab1 to Tab5, to its TabInfo; filled in setupTabs and read by
    // onTabChanged, which gets null for any other tag.
    private HashMap tabsByTag = new HashMap();
    // Tab whose fragment is attached to the content frame; null until the first onTabChanged call,
    // so that call only adds or attaches.
    private TabInfo currentTab = null;
    // 0 to 4 for Tab1 to Tab5, set in onTabChanged; an unknown tag leaves it unchanged.
    int currentTabIndex;
    AlertDialog.Builder dialogBuilder;
    
    // Set in onCreate to US symbols, grouping on and at most one fraction digit, so 1234.56 prints
    // as 1,234.6 and 20.0 as 20; every number updateDisplay shows goes through it.
    DecimalFormat decimalFormat;
    // Same setup as decimalFormat but with no fraction digits.
    DecimalFormat integerFormat;
    
    // These views are looked up again on each updateDisplay, so they stay null until it first
    // runs.
    TextView projectNameView;
    TextView fieldConditionsView;
    TextView maxSolids1View;
	TextView maxSolids2View;
	TextView maxSolids3View;
	TextView selectedPumpModelView;
	TextView selectedPumpDetailsView;
	TextView pumpFlowRangeView;
	TextView pumpHeadRangeView;
	
	// Pump conditions loaded from the pump tool record in updateDisplay; the three int flags are 1
	// when set and drive the solids range labels.
	float flowRateCondition;
	float tdhCondition;
	int waterCondition;
	int solidsCondition;
	int soundCondition;
	// Becomes an empty string, not null, in updateDisplay when no model is chosen; parsePumpData
	// compares it with each pump's model text.
	String selectedPumpModel;
	
	// Suction variables
    float suctionDiameter;
    // Suction inputs loaded from the pipe record in recalculate; suctionPipeLength alone is read
    // later, in calculateSuctionFriction.
    float suctionHead;
    float suctionFlowRate;
    int suctionCFactor;
    float suctionPipeLength;
    
    // Discharge variables
    float dischargeDiameter;
    // Discharge inputs, loaded the same way; dischargePipeLength is set in
    // calculateDischargeFriction.
    float dischargeStaticHead;
    float dischargeFlowRate;
    int dischargeCFactor;
    float dischargePipeLength;
    
    // Misc. variables
    double flowRate;
    
    // Suction calculation variables
    double suctionVelocity;
    // Results of the suction steps; suctionFittingsLoss also carries the fixed allowance that
    // calculateSuctionTdh adds to it.
    double suctionFriction;
    double suctionFittingsLoss;
    double suctionTdh;
    
    // Discharge calculation variables
    double totalDischargeHead;
    // Discharge results; totalDischargeHead is friction plus fittings, and dischargeTdh adds the
    // suction TDH and the static and pressure heads to it.
    double dischargeVelocity;
    double dischargeFrictionLoss;
    double dischargeFittingsLoss;
    double dischargeTdh;
    
    // NPSHA
    double npsha;
    
    // Selected pump variables
    HashMap selectedPumpData;
    // Ranges and bep of the selected pump, parsed from the XML asset; they stay 0.0, or keep
    // earlier values, when no pump in the file matches selectedPumpModel.
    double minFlow;
    double maxFlow;
    double minHead;
    double maxHead;
    double bep;
    
    // Row id of the project, passed to every DatabaseAccess call and to each tab fragment; null
    // when saved state holds none and the intent has no extras at all, while a missing key in
    // non-null extras gives 0.
    private Long projectId;
    
    // Registers one tab. A fragment with this tag may already sit in the fragment manager after
    // the activity is recreated; it is detached at once so only onTabChanged decides which tab
    // shows, and executePendingTransactions applies the detach before the tab is added.
    private static void attachTabFragment(PumpTabController activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
    	tabSpec.setContent(new TabContentFactory(Objects.requireNonNull(activity), activity));
        
        String tag = tabSpec.getTag();
        // Keeps the found fragment, or null, in the TabInfo so onTabChanged reattaches it instead
        // of creating a second one.
        tabInfo.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if(tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.detach(tabInfo.fragment);
            ft.commit();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        // Adding the first tab selects it inside TabHost while no listener is set yet, which is
        // why setupTabs calls onTabChanged itself afterwards.
        tabHost.addTab(tabSpec);
    }
    
    // Builds the five tabs in order, each with the same argument bundle carrying the project id,
    // then styles their titles and shows Tab1.
    private void setupTabs(Bundle savedInstanceState) {

    	tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added when the TabHost comes from a layout.
        tabHost.setup();
        
        Resources resources = getResources();
        
        Bundle args = new Bundle();    
        // The key _id is the value of BaseColumns._ID, which onCreate also reads; this one Bundle
        // object is given to all five TabInfos.
        args.putLong( "_id"        ,projectId);
    	
    	// TabSpec 1
        TabHost.TabSpec spec = tabHost.newTabSpec("Tab1").setIndicator("Conditions", resources.getDrawable(R.drawable.ic_tab));
        // TabInfo ties the tag to the fragment class that onTabChanged instantiates the first time
        // the tab is selected.
        TabInfo tab1 = new TabInfo(this, "Tab1", PumpInputsFragment.class, args);
        attachTabFragment(this, tabHost, spec, tab1);
        // Keyed by the TabInfo's own tag, which must equal the spec tag for the lookup in
        // onTabChanged to succeed.
        this.tabsByTag.put(tab1.tag, tab1);
        
        // TabSpec 2
        spec = tabHost.newTabSpec("Tab2").setIndicator("Selector", resources.getDrawable(R.drawable.ic_tab));
        TabInfo tab2 = new TabInfo(this, "Tab2", PumpListFragment.class, args);
        attachTabFragment(this, tabHost, spec, tab2);
        this.tabsByTag.put(tab2.tag, tab2);
        
        // TabSpec 3
        spec = tabHost.newTabSpec("Tab3").setIndicator("Pump Curve", resources.getDrawable(R.drawable.ic_tab));
        TabInfo tab3 = new TabInfo(this, "Tab3", PumpChartFragment.class, args);
        attachTabFragment(this, tabHost, spec, tab3);
        this.tabsByTag.put(tab3.tag, tab3);
        
        // TabSpec 4
        spec = tabHost.newTabSpec("Tab4").setIndicator("Pump Specs", resources.getDrawable(R.drawable.ic_tab));
        TabInfo tab4 = new TabInfo(this, "Tab4", PumpSpecsFragment.class, args);
        attachTabFragment(this, tabHost, spec, tab4);
        this.tabsByTag.put(tab4.tag, tab4);
        
        // TabSpec 5
        spec = tabHost.newTabSpec("Tab5").setIndicator("Results", resources.getDrawable(R.drawable.ic_tab));
        TabInfo tab5 = new TabInfo(this, "Tab5", PumpResultsFragment.class, args);
        attachTabFragment(this, tabHost, spec, tab5);
        this.tabsByTag.put(tab5.tag, tab5);
        
        // Set tab widget font and size
        for( int index=0; index<tabHost.getTabWidget().getChildCount(); index++ ) {
             // Each indicator's title view gets the framd.ttf asset typeface at size 12.
             TextView textView = (TextView) tabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.title);
             textView.setTypeface( Typeface.createFromAsset(getAssets(), "fonts/framd.ttf"));  
             textView.setTextSize(12);
        }
        
        // Shows Tab1 before the listener is registered; on a restored activity onCreate then
        // switches to the saved tab with setCurrentTabByTag, which does fire the listener.
        onTabChanged("Tab1");
        tabHost.setOnTabChangedListener(this);        
    }
	
	// Streams the pump XML once, collecting the text of seven known tags and, at the end of each
	// pumpObject element, checking the collected model against selectedPumpModel. On a match it
	// keeps the map and parses five numbers into the range fields; with several matches the last
	// wins, and with none the fields keep their values. Other tags are ignored, and a matched
	// value that is not a number makes Double.parseDouble throw NumberFormatException, which the
	// catch blocks in updateDisplay do not cover.
	private void parsePumpData(XmlPullParser parser) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();

		// One map serves every pumpObject and is never cleared, so each pump's values overwrite
		// the previous pump's key by key, and selectedPumpData refers to this same map.
		HashMap<String, String> pump_specMap = new HashMap<String, String>();
		
		while(eventType != XmlPullParser.END_DOCUMENT) 
	    {
	        switch(eventType) 
	        {           
	            case XmlPullParser.START_TAG:
	                // nextText reads the element's text and leaves the parser on its end tag, so
	                // the next() at the loop bottom moves past it and these elements never reach
	                // the END_TAG case.
	                String tagname = parser.getName();
	                if(tagname.equals("model"))
	                {
	                	pump_specMap.put("model", parser.nextText());
	                }
	                else if(tagname.equals("size"))
	                {              
	                    pump_specMap.put("size", parser.nextText());
	                }
	                else if(tagname.equals("maxFlow"))
	                {
	                	pump_specMap.put("maxFlow", parser.nextText());
	                }
	                else if(tagname.equals("minFlow"))
	                {
	                	pump_specMap.put("minFlow", parser.nextText());
	                }
	                else if(tagname.equals("maxHead"))
	                {
	                	pump_specMap.put("maxHead", parser.nextText());
	                }
	                else if(tagname.equals("minHead"))
	                {
	                	pump_specMap.put("minHead", parser.nextText());
	                }
	                else if(tagname.equals("bep"))
	                {
	                	pump_specMap.put("bep", parser.nextText());
	                }
	                break;
	            case XmlPullParser.END_TAG:
	                // Compared case-insensitively, while the seven field tags above must match
	                // exactly.
	                if(parser.getName().equalsIgnoreCase("pumpObject")) 
	                {
	                	// selectedPumpModel is at least an empty string here, set so by
	                	// updateDisplay; a pump with no model tag gives null from the map and does
	                	// not match.
	                	if(selectedPumpModel.equals(pump_specMap.get("model")))
	                    {
	                    	selectedPumpData = pump_specMap;
	                    	minFlow = Double.parseDouble(pump_specMap.get("minFlow"));
	                    	maxFlow = Double.parseDouble(pump_specMap.get("maxFlow"));
	                    	minHead = Double.parseDouble(pump_specMap.get("minHead"));
	                    	maxHead = Double.parseDouble(pump_specMap.get("maxHead"));
	                    	bep = Double.parseDouble(pump_specMap.get("bep"));
	                    }
	                } 
	                break;
	        }
	        eventType = parser.next();
	    }		
	}
	
//	----------------------------------------------------------
	// Suction calculations
//	----------------------------------------------------------
	
	private void calculateSuctionFriction(Cursor data) {
		// Reads the suction pipe length, derives flow velocity from suctionFlowRate and
		// suctionDiameter, then a Hazen–Williams style friction loss scaled by that length.
		// recalculate must have loaded the suction fields first.
		suctionPipeLength = data.getFloat(data.getColumnIndexOrThrow("suction_pipe_length"));

//		----------------------------------------------------------
		// Suction velocity
//		----------------------------------------------------------
		double q_gpm_s = (double) suctionFlowRate;
		double suctionHlengthCF = (double) suctionDiameter;
		// The diameter is divided by 12 and halved to get the radius; a diameter of 4 gives 4 / 12
		// / 2 = 0.1667.
		double suctionRadiusCF = suctionHlengthCF / 12 / 2;
		double suctionIntMid = Math.pow(suctionRadiusCF, 2);

		// Example: 100 gpm and a diameter of 4 give area 0.02778 × 3.14159 = 0.0873 and velocity
		// 100 × 0.1337 / 60 / 0.0873 ≈ 2.55.
		suctionVelocity = (q_gpm_s * 0.1337) / 60 / (suctionIntMid * 3.14159);		
		
		// x != x holds only for NaN: a zero diameter with zero flow gives 0/0, a zero diameter
		// with flow gives +Infinity, and both become 0 so later sums stay finite.
		if (suctionVelocity != suctionVelocity) { // Not a Number
			suctionVelocity = 0;
		} else if (suctionVelocity == Double.POSITIVE_INFINITY) { // Inf
			suctionVelocity = 0;
		}
		
//		----------------------------------------------------------
		// Suction friction
//		----------------------------------------------------------
		double suctionFactor = suctionCFactor;
		double suctionRaiseExpP = 1.852; 
		double suctionExpMid = 0.63;
		double suctionNumMid = suctionVelocity;
		// With a C factor of 120 and a diameter of 4, 4^0.63 ≈ 2.395 and the denominator is 0.115
		// × 120 × 2.395 ≈ 33.05.
		double suctionDenMid = 0.115 * suctionFactor * Math.pow((double) suctionDiameter, suctionExpMid);
				
		// Continuing the example, (2.553 / 33.05)^1.852 ≈ 0.00872 per unit length, so a length of
		// 100 gives about 0.87.
		suctionFriction = Math.pow((suctionNumMid / suctionDenMid), suctionRaiseExpP) * (double) suctionPipeLength;

		// A zero diameter or C factor makes the denominator 0, giving +Infinity, or NaN when the
		// velocity or the length is also 0; either becomes 0.
		if (suctionFriction != suctionFriction) { // Not a Number
			suctionFriction = 0;
		} else if (suctionFriction == Double.POSITIVE_INFINITY) { // Inf
			suctionFriction = 0;
		}
	}
	
	// Sums a loss coefficient K over the twenty suction fitting counts in the record and
	// multiplies it by velocity squared over 64.348, so it must run after calculateSuctionFriction
	// has set suctionVelocity. Two 0.51 fittings and one 1.20 fitting give K = 2.22, and a
	// velocity of 2.553 gives 2.22 × 6.518 / 64.348 ≈ 0.225.
	private void calculateSuctionFittings(Cursor data) {
		// Retrieve values and convert them to doubles
		
		double globevalveCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_globe_count"));
		double gatevalveCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_gate_count"));
		double plugcockValveCount		= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_plug_count"));
		double angleValveCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_angle_count"));
		double checkValveCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_check_count"));
		double bfvCount					= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_bfv_count"));
		double ballValvehundredCount	= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_ball_hundred_count"));
		double returnBendCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_return_bend_count"));
		double bellmouthCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_bell_count"));
		double squareedgeCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_square_count"));
		double reducerCount				= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_reducer_count"));
		double inwardprojecCount		= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_inward_pipe_count"));
		double fortyfiveCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_forty_five_count"));
		double ninetyCount				= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_ninety_count"));
		double roadRampCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_roadramp_count"));
		double expansionCount			= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_enlargement_count"));
		double tlineFlowTeeCount		= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_teeline_count"));
		double tbranchFlowTeeCount		= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_teebranch_count"));
		double suctionManifoldCount		= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_manifold_count"));
		double intakeScreenCount		= (double) data.getInt(data.getColumnIndexOrThrow("suction_fittings_screen_count"));
		
		// Each count is weighted by its own coefficient; calculateDischargeFittings uses the same
		// coefficients for the same fittings and has no intake screen term.
		double k = 
				(globevalveCount		* 5.8) +
				(gatevalveCount			* 0.14) +
				(plugcockValveCount		* 0.72) +
				(angleValveCount		* 1.75) +
				(checkValveCount		* 1.20) +
				(bfvCount				* 0.77) +
				(ballValvehundredCount	* 0.05) +
				(returnBendCount		* 0.85) +
				(bellmouthCount			* 0.24) +
				(squareedgeCount		* 0.27) +
				(reducerCount			* 0.30) +
				(inwardprojecCount		* 0.78) +
				(fortyfiveCount			* 0.29) +
				(ninetyCount			* 0.51) +
				(roadRampCount			* 5.75) +
				(expansionCount			* 1.00) +
				(tlineFlowTeeCount		* 0.34) +
				(tbranchFlowTeeCount	* 1.02) +
				(suctionManifoldCount	* 1.50) +
				(intakeScreenCount		* 1.30);
    			
		suctionFittingsLoss = k * (Math.pow(suctionVelocity, 2)/ 64.348);
				
		// Deal with edge cases
		if (suctionFittingsLoss != suctionFittingsLoss) { // Not a Number
			// Only NaN is tested; calculateSuctionFriction has already made the velocity finite.
			suctionFittingsLoss = 0;
		}

	}
	
	
	// Adds a fixed 2.75 to the suction fittings loss whenever some flow and some pipe length are
	// set on either side, then sums friction, fittings and suction head. The addition changes the
	// field in place, so this must run once per fresh calculateSuctionFittings result; a second
	// call would add it again. Example: 0.87 + (0.225 + 2.75) + a head of 5 gives about 8.85.
	private void calculateSuctionTdh() {
		if ((suctionFlowRate != 0 || dischargeFlowRate != 0)
				&& (suctionPipeLength != 0 || dischargePipeLength != 0)) {
			suctionFittingsLoss = suctionFittingsLoss + 2.0 + 0.75;
		}
		
		suctionTdh = suctionFriction + suctionFittingsLoss + (double) suctionHead;
	}

//	----------------------------------------------------------
	// Discharge calculations
//	----------------------------------------------------------
	
	private void calculateDischargeFriction(Cursor data) {
		// Same velocity and friction steps as the suction side, on the discharge diameter, flow
		// rate and C factor loaded by recalculate and the discharge pipe length read here.
		dischargePipeLength = data.getFloat(data.getColumnIndexOrThrow("discharge_pipe_length"));
		
		// Discharge velocity
		double q_gpm_d = (double) dischargeFlowRate;
		double dischargeHLengthCF = (double) dischargeDiameter;
		double dischargeRadiusCF = dischargeHLengthCF / 12 / 2;
		double dischargeIntMid = Math.pow(dischargeRadiusCF, 2);
				
		dischargeVelocity = (q_gpm_d * 0.1337) / 60 / (dischargeIntMid * 3.14159);
		
		// A zero diameter gives NaN or +Infinity: 0, as on the suction side, so the fittings loss
		// and the TDH stay finite.
		if (dischargeVelocity != dischargeVelocity) { // Not a Number
			dischargeVelocity = 0;
		} else if (dischargeVelocity == Double.POSITIVE_INFINITY) { // Inf
			dischargeVelocity = 0;
		}
		
		// Discharge friction loss
		double dischargeFactor = dischargeCFactor;
		double dischargeRaiseExpP = 1.852; 
		double dischargeExpMid = 0.63;
		double dischargeNumMid = dischargeVelocity;
		double dischargeDenMid = 0.115 * dischargeFactor * Math.pow(dischargeDiameter, dischargeExpMid);
		
		// A zero denominator from a zero diameter or C factor gives NaN or +Infinity here, both
		// reset to 0 below.
		dischargeFrictionLoss = Math.pow((dischargeNumMid / dischargeDenMid), dischargeRaiseExpP) * dischargePipeLength;

				
//		----------------------------------------------------------
		// Deal with edge cases
//		----------------------------------------------------------
		if (dischargeFrictionLoss != dischargeFrictionLoss) { // Not a Number
			dischargeFrictionLoss = 0;
		} else if (dischargeFrictionLoss == Double.POSITIVE_INFINITY) { // Inf
			dischargeFrictionLoss = 0;
		}
	}
	
	// Same weighted sum as calculateSuctionFittings over nineteen discharge counts, times the
	// discharge velocity squared over 64.348; it relies on dischargeVelocity from
	// calculateDischargeFriction.
	private void calculateDischargeFittings(Cursor data) {
		// Retrieve values and convert them to doubles
		
		double globevalveCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_globe_count"));
		double gatevalveCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_gate_count"));
		double plugcockValveCount		= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_plug_count"));
		double angleValveCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_angle_count"));
		double checkValveCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_check_count"));
		double bfvCount					= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_bfv_count"));
		double ballValvehundredCount	= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_ball_hundred_count"));
		double returnBendCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_return_bend_count"));
		double bellmouthCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_bell_count"));
		double squareedgeCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_square_count"));
		double reducerCount				= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_reducer_count"));
		double inwardprojecCount		= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_inward_pipe_count"));
		double fortyfiveCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_forty_five_count"));
		double ninetyCount				= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_ninety_count"));
		double roadRampCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_roadramp_count"));
		double expansionCount			= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_enlargement_count"));
		double tlineFlowTeeCount		= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_teeline_count"));
		double tbranchFlowTeeCount		= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_teebranch_count"));
		double dischargeManifoldCount	= (double) data.getInt(data.getColumnIndexOrThrow("discharge_fittings_manifold_count"));
		
		double k = 
				(globevalveCount		* 5.8) +
				(gatevalveCount			* 0.14) +
				(plugcockValveCount		* 0.72) +
				(angleValveCount		* 1.75) +
				(checkValveCount		* 1.20) +
				(bfvCount				* 0.77) +
				(ballValvehundredCount	* 0.05) +
				(returnBendCount		* 0.85) +
				(bellmouthCount			* 0.24) +
				(squareedgeCount		* 0.27) +
				(reducerCount			* 0.30) +
				(inwardprojecCount		* 0.78) +
				(fortyfiveCount			* 0.29) +
				(ninetyCount			* 0.51) +
				(roadRampCount			* 5.75) +
				(expansionCount			* 1.00) +
				(tlineFlowTeeCount		* 0.34) +
				(tbranchFlowTeeCount	* 1.02) +
				(dischargeManifoldCount	* 1.50);
    			
		dischargeFittingsLoss = k * (Math.pow(dischargeVelocity, 2)/ 64.348);

		// Deal with edge cases
		
		if (dischargeFittingsLoss != dischargeFittingsLoss) { // Not a Number
			dischargeFittingsLoss = 0;
		}
	}
	
	// Adds a fixed 2.0 to the discharge fittings loss under the same flow-and-length test as
	// calculateSuctionTdh, then stores friction plus fittings. Like that method it changes the
	// field in place, so it must follow a fresh calculateDischargeFittings. Example: friction 1.5
	// and fittings 0.5 give 1.5 + 2.5 = 4.0.
	private void calculateDischargeTotal() {
		if ((suctionFlowRate != 0 || dischargeFlowRate != 0)
				&& (suctionPipeLength != 0 || dischargePipeLength != 0)) {
			dischargeFittingsLoss += 2.0;
		}
		
		totalDischargeHead = dischargeFrictionLoss + dischargeFittingsLoss;
	}
	
	// Total head: suction TDH, discharge friction and fittings, the static head loaded in
	// recalculate and the pressure head read here. Continuing the examples, 8.85 + 4.0 + a static
	// head of 20 + a pressure head of 0 gives 32.85; NaN or +Infinity becomes 0.
	private void calculateDischargeTdh(Cursor data) {
		double dischargePressureHead = data.getFloat(data.getColumnIndexOrThrow("discharge_pressure_head"));
		dischargeTdh = suctionTdh + totalDischargeHead + dischargeStaticHead + dischargePressureHead;
		
		if (dischargeTdh != dischargeTdh) { // Not a Number
			dischargeTdh = 0;
		} else if (dischargeTdh == Double.POSITIVE_INFINITY) { // Inf
			dischargeTdh = 0;
		}
	}
	
//	----------------------------------------------------------
	// NPSHA
//	----------------------------------------------------------
	
	private void calculateSuctionNpsha(Cursor data) {
		// Starts from 33.746, lowers it by 0.0011 per unit of suction altitude and subtracts the
		// suction TDH, so it must follow calculateSuctionTdh. An altitude of 1000 with the 8.85
		// example gives 33.746 − 1.1 − 8.85 ≈ 23.80; the result is not clamped and goes negative
		// when the suction TDH is large.
		double suctionAltitude = data.getFloat(data.getColumnIndexOrThrow("suction_altitude"));
		npsha = 33.746 + (-0.0011 * suctionAltitude) - suctionTdh;
	}
	
//	----------------------------------------------------------
//	///// BUTTON CLICK METHODS
//	----------------------------------------------------------
	
	final void resetConditions() {
		// Clears ten condition columns of the project's pump tool record to zero or empty,
		// including the selected model, so a later updateDisplay shows None Selected;
		// active_pump_tool is left as it was.
		DatabaseAccess.getInstance(this).updatePumpToolDouble(projectId, "flow_rate_condition", 0.0F);					
		DatabaseAccess.getInstance(this).updatePumpToolDouble(projectId, "fuel_costs", 0.0F);
		DatabaseAccess.getInstance(this).updatePumpToolDouble(projectId, "npsha_condition", 0.0F);
		DatabaseAccess.getInstance(this).updatePumpToolDouble(projectId, "operating_hours", 0.0F);
		DatabaseAccess.getInstance(this).updatePumpToolString(projectId, "selected_pump_model", "");
		DatabaseAccess.getInstance(this).updatePumpToolString(projectId, "selected_pump_type", "");
		DatabaseAccess.getInstance(this).updatePumpToolInt(projectId, "solids_condition", 0);
		DatabaseAccess.getInstance(this).updatePumpToolInt(projectId, "sound_condition", 0);	
		DatabaseAccess.getInstance(this).updatePumpToolDouble(projectId, "tdh_condition", 0.0F);						
		DatabaseAccess.getInstance(this).updatePumpToolInt(projectId, "water_condition", 0);
		
	}
	
    // Wires ce_button to a CeButtonListener built with this activity.
    private void setupCeButton() {
    	
        Button ceButton = (Button) findViewById(R.id.ce_button);

		ceButton.setOnClickListener(new CeButtonListener(this));
    }
    
    // Reads the project's pipe record and runs every calculation step in dependency order: suction
    // friction sets the velocity the suction fittings need, the suction TDH feeds both NPSHA and
    // the discharge TDH, and discharge friction sets the velocity the discharge fittings need. The
    // cursor goes to the steps that read extra columns. The results are stored as the pump
    // conditions, and the project is marked as using the pump tool.
    final void recalculate() {
		Cursor cursor = DatabaseAccess.getInstance(this).findTdhTool(projectId);
		startManagingCursor(cursor);
		
		if (cursor != null) {
			suctionDiameter = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_actual_diameter"));
			suctionHead = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_head"));
			suctionFlowRate = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_flow_rate"));
			suctionCFactor = cursor.getInt(cursor.getColumnIndexOrThrow("suction_c_factor"));
			
			dischargeDiameter = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_actual_diameter"));
			dischargeStaticHead = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_static_discharge"));
			dischargeFlowRate = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_flow_rate"));
			dischargeCFactor = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_c_factor"));
		
		}
		
		// Suction Calculations
		calculateSuctionFriction(cursor);
		calculateSuctionFittings(cursor);
		calculateSuctionTdh();
		
		// Discharge Calculations
		calculateDischargeFriction(cursor);
		calculateDischargeFittings(cursor);
		calculateDischargeTotal();
		
		// NPSHA
		calculateSuctionNpsha(cursor);
		
		// Discharge TDH
		calculateDischargeTdh(cursor);
		
		// The stored flow condition is taken from the suction flow rate; the discharge steps used
		// dischargeFlowRate.
		flowRate = (double) suctionFlowRate;
		
		DatabaseAccess.getInstance(this).updatePumpToolDouble(projectId, "flow_rate_condition", flowRate);			
		DatabaseAccess.getInstance(this).updatePumpToolDouble(projectId, "tdh_condition", dischargeTdh);
		DatabaseAccess.getInstance(this).updatePumpToolDouble(projectId, "npsha_condition", npsha);
		// Marks the project as having active pump tool data, as saveIntCondition also does.
		DatabaseAccess.getInstance(this).updateProjectInt(projectId, "active_pump_tool", 1);
		
		stopManagingCursor(cursor);
		cursor.close();
    }
	
	// Opens the pipe selector for this project, passing the id under _id, the key onCreate reads
	// from its own intent.
	final void openPipeSelector() {
		Intent i = new Intent(getApplicationContext(), GravityPipeSelectorForImport.class);
		i.putExtra( "_id", projectId );
		startActivity(i);
	}
	
    // Wires import_button to an ImportButtonListener built with this activity.
    private void setupImportButton() {
		Button importButton = (Button) findViewById(R.id.import_button);
		importButton.setOnClickListener(new ImportButtonListener(this));
	}
    
    // Refreshes the summary panel with the project name, the stored flow and head, the three
    // solids ranges and the selected pump's ranges. It reads the conditions and model from the
    // pump tool record, then parses pump_data.xml so the flow, head and bep fields match that
    // model before decimalFormat prints them.
    public void updateDisplay() {
    	Cursor projectCursor = DatabaseAccess.getInstance(this).findProject(projectId);
    	
    	projectNameView = (TextView) findViewById(R.id.projectNameTextView);
		// The project cursor is closed as soon as the name is read, since nothing else here uses
		// it.
		String viewProjectName = "PROJECT: " + projectCursor.getString(projectCursor.getColumnIndexOrThrow("name"));
		projectCursor.close();
		projectNameView.setText(viewProjectName);
    	
    	fieldConditionsView = (TextView) findViewById(R.id.fieldConditionsTextView);
    	maxSolids1View = (TextView) findViewById(R.id.maxSolids1TextView);
    	maxSolids2View = (TextView) findViewById(R.id.maxSolids2TextView);
    	maxSolids3View = (TextView) findViewById(R.id.maxSolids3TextView);
    	selectedPumpModelView = (TextView) findViewById(R.id.selectedPumpModelTextView);
    	selectedPumpDetailsView = (TextView) findViewById(R.id.selectedPumpDetailsTextView);
    	pumpFlowRangeView = (TextView) findViewById(R.id.pumpFlowRangeTextView);
    	pumpHeadRangeView = (TextView) findViewById(R.id.pumpHeadRangeTextView);
    	
    	TextView pumpFlowTitleView = (TextView) findViewById(R.id.pumpFlowRangeTitleView);
    	TextView pumpHeadTitleView = (TextView) findViewById(R.id.pumpHeadRangeTitleView);
    	
    	// Panel behind the pump details: black with no pump chosen, rfr_yellow once one is.
    	FrameLayout yellowLayout = (FrameLayout) findViewById(R.id.yellowFrameLayout);
    	
    	Cursor cursor = DatabaseAccess.getInstance(this).findPumpTool(projectId);
		startManagingCursor(cursor);
		
		if (cursor != null) {
			flowRateCondition = cursor.getFloat(cursor.getColumnIndexOrThrow("flow_rate_condition"));
			tdhCondition = cursor.getFloat(cursor.getColumnIndexOrThrow("tdh_condition"));
			waterCondition = cursor.getInt(cursor.getColumnIndexOrThrow("water_condition"));
			solidsCondition = cursor.getInt(cursor.getColumnIndexOrThrow("solids_condition"));
			soundCondition = cursor.getInt(cursor.getColumnIndexOrThrow("sound_condition"));
			selectedPumpModel = cursor.getString(cursor.getColumnIndexOrThrow("selected_pump_model"));

			// A null model from the record becomes empty so parsePumpData can call equals on it
			// and the check below sees no selection.
			if(selectedPumpModel == null){
				selectedPumpModel = "";
			}
			
			XmlPullParserFactory factory;
			XmlPullParser parser;
			InputStream input;
			
			try {
				factory = XmlPullParserFactory.newInstance();
				parser = factory.newPullParser();
				// Opened from the app's assets on each refresh, so the whole file is parsed every
				// time.
				input = getAssets().open("pump_data.xml");
				// Namespace processing is off, so getName returns tag names as written, which the
				// plain string tests in parsePumpData compare against.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(input, null);
			    // Parse and I/O errors are printed and swallowed; the range fields then keep
			    // whatever they held, and the display below still runs.
			    parsePumpData(parser);
			    input.close();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// With flowRateCondition 1234.56 and tdhCondition 32.84 this shows 1,234.6 gpm at 32.8 ft.
		fieldConditionsView.setText(decimalFormat.format(flowRateCondition) + " gpm at " + decimalFormat.format(tdhCondition) + " ft");

		// Each flag shows its size range only when it is exactly 1; any other value blanks the
		// label.
		if(waterCondition == 1){
			maxSolids1View.setText("<= 1.25\"");
		}else{
			maxSolids1View.setText("");
		}
		
		if(solidsCondition == 1){
			maxSolids2View.setText("1.26\" to 3\"");
		}else{
			maxSolids2View.setText("");
		}
		
		if(soundCondition == 1){
			maxSolids3View.setText("> 3\"");
		}else {
			maxSolids3View.setText("");
		}
		
		// No model: clear the details and titles and darken the panel; otherwise show bep and both
		// ranges, so minFlow 50 and maxFlow 400 print as 50 - 400 gpm.
		if(selectedPumpModel == null || selectedPumpModel.equals("")) {
			selectedPumpModelView.setText("None Selected");
			selectedPumpDetailsView.setText("");
			pumpFlowRangeView.setText("");
			pumpHeadRangeView.setText("");
			yellowLayout.setBackgroundColor(getResources().getColor(R.color.black));
			pumpFlowTitleView.setText("");
			pumpHeadTitleView.setText("");
		} else {
			selectedPumpModelView.setText(selectedPumpModel + ":");
			// bep is printed as a percentage followed by MAX, so 75 shows as 75% MAX.
			selectedPumpDetailsView.setText(" " + decimalFormat.format(bep) + "% MAX");
			pumpFlowRangeView.setText(" " + decimalFormat.format(minFlow) + " - " + decimalFormat.format(maxFlow) + " gpm");
			pumpHeadRangeView.setText(" " + decimalFormat.format(minHead) + " - " + decimalFormat.format(maxHead) + " ft");
			yellowLayout.setBackgroundColor(getResources().getColor(R.color.rfr_yellow));
			pumpFlowTitleView.setText("Flow Range:");
			pumpHeadTitleView.setText("Head Range:");
		}

		stopManagingCursor(cursor);
		cursor.close();
    }
    
    // Writes one int condition and marks the project's pump tool as active, so each checkbox
    // change records both.
    private void saveIntCondition(long projectId, String conditionKey, int conditionValue){
    	DatabaseAccess.getInstance(this).updatePumpToolInt(projectId, conditionKey, conditionValue);
    	DatabaseAccess.getInstance(this).updateProjectInt(projectId, "active_pump_tool", 1);
    }
    
	// Maps the three solids checkboxes to their flag columns, low to water_condition, medium to
	// solids_condition and high to sound_condition, storing 1 for checked and 0 otherwise; other
	// view ids save nothing. Tablets then redraw the summary so the range labels follow the boxes.
	public void onCheckboxClicked(View view) {
        // The cast is unchecked, so the view passed in must be a CheckBox.
        boolean checked = ((CheckBox) view).isChecked();
        
        switch(view.getId()) {
            case R.id.checkLowSolids:
                if (checked) {
                    saveIntCondition(projectId, "water_condition", 1);
                } else {
                    saveIntCondition(projectId, "water_condition", 0);
                }
                break;
            case R.id.checkMediumSolids:
                if (checked) {
                	saveIntCondition(projectId, "solids_condition", 1);
                } else {
                	saveIntCondition(projectId, "solids_condition", 0);
                }
                break;
            case R.id.checkHighSolids:
                if (checked) {
                	saveIntCondition(projectId, "sound_condition", 1);
                } else {
                	saveIntCondition(projectId, "sound_condition", 0);
                }
                break;
        }
    
    	boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    	if(isTablet) {
    		updateDisplay();
    	}
    
    }    
    
	// Resolves the project id, sets up the number formats, layout, tabs and buttons, restores the
	// saved tab and, on tablets, draws the summary. The layout must be set before setupTabs and
	// the button setup, since all of them look up views in it.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// getSerializable looks for the id under BaseColumns._ID; onSaveInstanceState here stores
		// only the tab tag, so after recreation the id comes from the intent below.
		projectId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable(BaseColumns._ID);

		if (projectId == null) {
			Bundle extras = getIntent().getExtras();
			// getLong returns 0 when the extras lack the key, so only a missing extras bundle
			// leaves the id null.
			projectId = extras != null ? extras.getLong(BaseColumns._ID) : null;
		}

		Cursor mCursor = DatabaseAccess.getInstance(this).findProject(projectId);
		startManagingCursor(mCursor);

		Cursor cursor = DatabaseAccess.getInstance(this).findPumpTool(projectId);
		startManagingCursor(cursor);
		
		// One decimal place at most
		decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		if (decimalFormat instanceof DecimalFormat) {
			decimalFormat.setDecimalSeparatorAlwaysShown(false);
			decimalFormat.setGroupingUsed(true);
			decimalFormat.setMinimumFractionDigits(0);
			decimalFormat.setMaximumFractionDigits(1);
		}
		
		// Whole numbers only
		integerFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		if (integerFormat instanceof DecimalFormat) {
			integerFormat.setDecimalSeparatorAlwaysShown(false);
			integerFormat.setGroupingUsed(true);
			integerFormat.setMinimumFractionDigits(0);
			integerFormat.setMaximumFractionDigits(0);
		}
		
		this.setContentView(R.layout.pump_tabs_layout);
		
		currentTabIndex = 0;
		
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
	    Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/FRADM.TTF");
	    titleTextView.setTypeface(typeFace);
	    titleTextView.setTextSize(22);
		
		// setupTabs shows Tab1; a saved tag, if any, then replaces it.
		setupTabs(savedInstanceState);
		
		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		
		setupCeButton();
		setupImportButton();
		
		// Starts empty on each creation; parsePumpData replaces it with the matched pump's map.
		selectedPumpData = new HashMap();
		
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    	if(isTablet) {
    		updateDisplay();
    	}
    	
		stopManagingCursor(cursor);		
		cursor.close();
	}
	
	// Re-checks the id in case it is still unset and, on tablets, redraws the summary so values
	// changed while the activity was paused are shown on return.
	@Override
	protected void onResume() {
		super.onResume();
		
		if (projectId == null) {
			Bundle extras = getIntent().getExtras();
			projectId = extras != null ? extras.getLong(BaseColumns._ID) : null;
		}
		
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    	if(isTablet) {
    		updateDisplay();
    	}
		    	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under tab and read back in onCreate to reselect the same tab.
		outState.putString("tab", tabHost.getCurrentTabTag()); 
		super.onSaveInstanceState(outState);
	}
	
	// Swaps the content frame from the current tab's fragment to the chosen one in a single
	// transaction: the current fragment is detached, and the new one is attached if it exists or
	// created from its class with the shared project arguments and added under its tag.
	// Reselecting the current tab does nothing, and executePendingTransactions applies the change
	// immediately.
	@Override
	public void onTabChanged(String tag) {
		// An unknown tag gives null: the current fragment is still detached and currentTab becomes
		// null.
		TabInfo newTab = (TabInfo) this.tabsByTag.get(tag);
		if (currentTab != newTab) {
		        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		        if (currentTab != null && currentTab.fragment != null) {
		            ft.detach(currentTab.fragment);
		        }
		        if (newTab != null) {
		            if (newTab.fragment == null) {                  
		                newTab.fragment = Fragment.instantiate(this, newTab.fragmentClass.getName(), newTab.args);                           
		                // Adding under the tag lets attachTabFragment find this fragment by tag
		                // after the activity is recreated.
		                ft.add(R.id.realtabcontent, newTab.fragment, newTab.tag);
		            } else {                
		                ft.attach(newTab.fragment);
		            }
		        }     

		        currentTab = newTab;
		        ft.commit();
		        this.getSupportFragmentManager().executePendingTransactions();
		        
		        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		        
		        // Sets the header title and currentTabIndex 0 to 4 for the five tags; any other
		        // tag leaves both unchanged.
		        if(tag == "Tab1"){
		        	titleTextView.setText("Pump Conditions");
		        	currentTabIndex = 0;
		        } else if(tag == "Tab2"){
		        	titleTextView.setText("Pump Selector");
		        	currentTabIndex = 1;
		        } else if(tag == "Tab3"){
		        	titleTextView.setText("Pump Curve");
		        	currentTabIndex = 2;
		        } else if(tag == "Tab4"){
		        	titleTextView.setText("Pump Specs");
		        	currentTabIndex = 3;
		        }else if (tag == "Tab5"){
		        	titleTextView.setText("Results");
		        	currentTabIndex = 4;
		        }

		    }
	}
}
