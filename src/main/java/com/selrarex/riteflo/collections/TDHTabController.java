/*
 * Hosts five fragment tabs for one record, identified by the "_id" long, and keeps fittings-count
 * badges and, on tablets, a results panel in step with the database record behind the tabs. Each
 * tab switch goes through onTabChanged(), which swaps fragments and then calls refreshBadges(),
 * which on tablets calls refreshResults(). refreshResults() loads the record's inputs into fields
 * and runs eight calculate methods in a fixed order, each leaving its result in a field for the
 * next, ending with totalTdh. The reset and import methods write defaults, or values from the pipe
 * tool record, straight into the record through DatabaseAccess; they are package-private, within
 * reach of the listener objects that setupCeButton() and setupImportButton() attach and hand this
 * activity to.
 */
package com.selrarex.riteflo.collections;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.discharge.DischargeFittingsFragment;
import com.selrarex.riteflo.discharge.DischargeFragment;
import com.selrarex.riteflo.discharge.SuctionFittingsFragment;
import com.selrarex.riteflo.discharge.SuctionPipingFragment;
import com.selrarex.riteflo.discharge.TdhResultsFragment;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity for one tool record. It hosts five tabs and, on tablets, also fills a results panel
 * with the head figures computed by calculateSuctionFriction() to calculateTotalTdh().
 */
public class TDHTabController extends android.support.v4.app.FragmentActivity implements TabHost.OnTabChangeListener {

	/**
	 * Inputs loaded from the inspection record in refreshResults(). Pipe lengths are loaded again
	 * in calculateSuctionFriction() and calculateDischargeFriction(); refreshResults() loads the
	 * discharge length first, as calculateSuctionTdh() reads it before calculateDischargeFriction().
	 * Diameters are in inches and flow rates in gal/min, as the conversions in
	 * calculateSuctionFriction() and calculateDischargeFriction() assume.
	 */
	private float suctionActualDiameter,suctionHead,suctionFlowRate,suctionPipeLength,
	                                        dischargeActualDiameter,dischargeStaticDischarge,dischargeFlowRate,dischargePipeLength;
	/**
	 * C factors are read as ints from suction_c_factor and discharge_c_factor. Each one divides
	 * the velocity in the friction formula, so a zero C factor gives infinity or NaN there, which
	 * the friction methods then reset to 0.
	 */
	private int suctionCFactor,dischargeCFactor;
	/**
	 * Working values of the calculation chain calculateSuctionFriction() to calculateTotalTdh().
	 * Each method reads values left by the methods before it, so their order in refreshResults() matters.
	 */
	private double suctionVelocity,suctionFrictionLoss,suctionFittingsLoss,suctionTdh,
	                                        dischargeVelocity,dischargeFrictionLoss,dischargeFittingsLoss,dischargeTdh,altitudeHead,totalTdh;
	/**
	 * Float copies of the results, taken after the chain in refreshResults(); tdhResult and the
	 * two velocities feed the results panel through velocityFormat, whose one-decimal text hides
	 * the narrowing from double.
	 */
	private float tdhResult,dischargeVelocityDisplay,suctionVelocityDisplay,suctionTdhDisplay,altitudeHeadDisplay;
	/**
	 * Fittings totals exactly as stored in the *_fittings_total_count columns; they are read
	 * rather than summed, so they show whatever the tabs or the import methods last wrote.
	 */
	private int suctionFittingsTotal,dischargeFittingsTotal;
	/**
	 * Material names and display diameters are only joined into the panel's material lines, e.g.
	 * "Aluminum" and "4" become Aluminum 4 followed by an inch mark.
	 */
	private String suctionMaterial,suctionDisplayDiameter,dischargeMaterial,dischargeDisplayDiameter;
	/**
	 * Both formats are built in onCreate() for Locale.US, so the panel always uses a period for
	 * decimals and commas for grouping; they must be set before the first refreshResults() call.
	 */
	private DecimalFormat velocityFormat,flowFormat;
	/**
	 * Row id used by every DatabaseAccess call in this class; onCreate() takes it from the saved
	 * state or the launching intent, and setupTabs() also passes it to each tab fragment as "_id".
	 */
	private Long recordId;
	/**
	 * Set in setupTabs(); onSaveInstanceState() reads its current tag, so it has to exist before
	 * state is saved.
	 */
	public TabHost tabHost;
	AlertDialog.Builder alertBuilder;
	/**
	 * Position of the shown tab, 0 to 4 in the order setupTabs() adds them, set in onCreate() and
	 * onTabChanged(); package-private, so other classes in this package can read it.
	 */
	int currentTabIndex;
	/**
	 * Results panel views, looked up again on each refreshResults() call rather than once in
	 * onCreate().
	 */
	private TextView projectNameView,tdhResultView,suctionFittingsCountView,suctionFlowRateView,suctionMaterialView,suctionVelocityView,dischargeFittingsCountView,
	                      dischargeFlowRateView,dischargeMaterialView,dischargeVelocityView;
	/**
	 * Maps each tab tag, "Tab1" to "Tab5", to its TabInfo, so onTabChanged() can find the fragment
	 * to attach from the tag the TabHost reports.
	 */
	private HashMap<String, TabInfo> tabInfos = new HashMap<>();
	/**
	 * Tab whose fragment is attached now; null until the first onTabChanged() call, which is why
	 * that first call detaches nothing.
	 */
	private TabInfo currentTab = null;


	/**
	 * Tabs are appended in call order, which fixes their indices: 0 Suction, 1 S.Fittings, 2
	 * Discharge, 3 D.Fittings, 4 Results. refreshBadges() places its badges at indices 1 and 3, and
	 * onTabChanged() sets currentTabIndex, both relying on this order.
	 */
	private void setupTabs(Bundle savedInstanceState) {


		// setup() must run before any tab is added, because the TabHost is found with findViewById
		// rather than supplied by a TabActivity.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		Resources r = getResources();
		Bundle args = new Bundle();
		// putLong unboxes recordId, so recordId must be non-null here; all five TabInfo objects
		// receive this one Bundle carrying "_id".
		args.putLong("_id", recordId);
		TabHost.TabSpec tab1 = tabHost.newTabSpec("Tab1")
				.setIndicator("Suction", r.getDrawable(R.drawable.ic_tab));

		TabInfo tab1Info = new TabInfo(this, "Tab1", SuctionPipingFragment.class, args);
		// addTab() first detaches any fragment restored under the same tag, then adds the spec;
		// the TabInfo is then stored in tabInfos under the tag onTabChanged() will later receive.
		addTab(this, this.tabHost, tab1, tab1Info);
		tabInfos.put(tab1Info.tag, tab1Info);


		TabHost.TabSpec tab2 = tabHost.newTabSpec("Tab2")
				.setIndicator("S.Fittings", r.getDrawable(R.drawable.ic_tab));
		TabInfo tab2Info = new TabInfo(this, "Tab2", SuctionFittingsFragment.class, args);
		addTab(this, this.tabHost, tab2, tab2Info);
		tabInfos.put(tab2Info.tag, tab2Info);


		TabHost.TabSpec tab3 = tabHost.newTabSpec("Tab3")
				.setIndicator("Discharge", r.getDrawable(R.drawable.ic_tab));
		TabInfo tab3Info = new TabInfo(this, "Tab3", DischargeFragment.class, args);
		addTab(this, this.tabHost, tab3, tab3Info);
		tabInfos.put(tab3Info.tag, tab3Info);

		TabHost.TabSpec tab4 = tabHost.newTabSpec("Tab4")
				.setIndicator("D.Fittings", r.getDrawable(R.drawable.ic_tab));
		TabInfo tab4Info = new TabInfo(this, "Tab4", DischargeFittingsFragment.class, args);
		addTab(this, this.tabHost, tab4, tab4Info);
		tabInfos.put(tab4Info.tag, tab4Info);


		TabHost.TabSpec tab5 = tabHost.newTabSpec("Tab5")
		    .setIndicator("Results", r.getDrawable(R.drawable.ic_tab));
		TabInfo tab5Info = new TabInfo(this, "Tab5", TdhResultsFragment.class, args);
		addTab(this, this.tabHost, tab5, tab5Info);
		tabInfos.put(tab5Info.tag, tab5Info);


		// Restyles every tab title with the asset font at 12 sp; the loop runs after all five tabs
		// exist, so each indicator view is present, and a new Typeface is created for each tab.
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/framd.ttf"));
			tv.setTextSize(12);
		}
		// Default to first tab
		this.onTabChanged("Tab1");
		// The listener is registered only after the direct onTabChanged("Tab1") call, so adding
		// the tabs and selecting the first one do not also fire it.
		tabHost.setOnTabChangedListener(this);

		// refreshBadges() reinitializes the badge manager itself as well, so the badges are set even
		// when refreshBadges() is reached from onTabChanged().
		BadgeTabManager.initialize((BadgeTabWidget) findViewById(android.R.id.tabs));
		refreshBadges();
	}

	/**
	 * Attaches the content factory and adds the spec to the host. Any fragment the FragmentManager
	 * still holds under this tag, as after a restore, is stored in tabInfo.fragment and detached,
	 * so it stays hidden until onTabChanged() attaches it, and is reattached there instead of a
	 * second instance being created. When none exists, tabInfo.fragment is left null.
	 */
	private static void addTab(TDHTabController activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		// Attach a Tab view factory to the spec
		tabSpec.setContent(new TabContentFactory(Objects.requireNonNull(activity), activity));
		String tag = tabSpec.getTag();

		// Check to see if we already have a fragment for this tab, probably
		// from a previously saved state.  If so, deactivate it, because our
		// initial state is that a tab isn't shown.
		tabInfo.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// Skips the transaction when no fragment was found or it is already detached.
		if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
			android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.detach(tabInfo.fragment);
			ft.commit();
			// executePendingTransactions() applies the detach now instead of on a later pass of
			// the main loop, so fragment state is settled before the tab is added.
			activity.getSupportFragmentManager().executePendingTransactions();
		}

		// Adding the first tab to an empty host also makes it current; no listener is registered
		// yet at that point, so this does not reach onTabChanged().
		tabHost.addTab(tabSpec);
	}

	/**
	 * Writes the suction defaults: material picker 0 with Aluminum and C factor 125, diameter
	 * picker 1 with display "4" and actual 3.86 in, and zero head, flow rate, pipe length and
	 * altitude. With these values refreshResults() computes zero suction velocity, friction and
	 * fittings loss, so suctionTdh is 0, or 2.75 if the discharge side still has a nonzero flow
	 * rate and pipe length.
	 */
	final void resetSuctionInputs () {

		//update suction tab
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_material_picker_pointer",0);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_diameter_picker_pointer",1);
		DatabaseAccess.getInstance(this).updateTdhToolString(recordId,"suction_material","Aluminum");
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_c_factor",125);
		// The calculations use only this actual diameter, and the panel shows only the display
		// string set next to it; the two are written together so they stay paired.
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"suction_actual_diameter",(float) 3.86);
		DatabaseAccess.getInstance(this).updateTdhToolString(recordId,"suction_display_diameter","4");
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"suction_head", (float) 0);
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"suction_flow_rate", (float) 0);
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"suction_pipe_length", (float) 0);
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"suction_altitude", (float) 0);
	}

	/**
	 * Sets all twenty suction fittings counts and the stored total to 0. The total has to be
	 * zeroed as well, because refreshBadges() and refreshResults() read that column rather than
	 * summing the counts.
	 */
	final void resetSuctionFittings () {
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_globe_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_gate_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_plug_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_angle_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_check_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_bfv_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_ball_hundred_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_return_bend_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_bell_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_square_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_reducer_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_inward_pipe_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_forty_five_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_ninety_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_roadramp_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_enlargement_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_teeline_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_teebranch_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_manifold_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_screen_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"suction_fittings_total_count", 0);
	}

	/**
	 * Discharge counterpart of resetSuctionInputs(). It uses the same material and diameter defaults, with zero
	 * static discharge, flow rate, pipe length and pressure head.
	 */
	final void resetDischargeInputs () {

		//update discharge tab
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_material_picker_pointer",0);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_diameter_picker_pointer",1);
		DatabaseAccess.getInstance(this).updateTdhToolString(recordId,"discharge_material","Aluminum");
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_c_factor",125);
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"discharge_actual_diameter",(float) 3.86);
		DatabaseAccess.getInstance(this).updateTdhToolString(recordId,"discharge_display_diameter","4");
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"discharge_static_discharge", (float) 0);
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"discharge_flow_rate", (float) 0);
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"discharge_pipe_length", (float) 0);
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"discharge_pressure_head", (float) 0);
	}

	/**
	 * Zeros the nineteen discharge counts and the stored total; there is no discharge screen
	 * column, matching the nineteen terms in calculateDischargeFittingsLoss().
	 */
	final void resetDischargeFittings () {
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_globe_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_gate_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_plug_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_angle_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_check_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_bfv_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_ball_hundred_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_return_bend_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_bell_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_square_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_reducer_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_inward_pipe_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_forty_five_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_ninety_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_roadramp_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_enlargement_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_teeline_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_teebranch_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_manifold_count", 0);
		DatabaseAccess.getInstance(this).updateTdhToolInt (recordId,"discharge_fittings_total_count", 0);
	}

    /**
     * Hooks the CE button to a CeButtonListener that is given this activity; the button has to be
     * in tdh_tabs_layout, since findViewById returns null when the id is absent.
     */
    private void setupCeButton () {
		final Button ceButton = (Button) findViewById(R.id.ce_button);
		ceButton.setOnClickListener(new CeButtonListener(this));
	}

	/**
	 * Copies the Pipe tool record onto the suction side of the inspection record and sets
	 * active_tdh_tool to 1. The discharge side is touched only for its flow rate, and only when
	 * all four of its inputs are still zero.
	 */
	final void importPipeToolToSuction () {
		//to obtain values from the inspection record and the pump tool record
		Cursor mInspectionsCursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		// Both cursors are managed while in use and closed explicitly at the end, after
		// stopManagingCursor(), so the activity does not requery or close them a second time.
		startManagingCursor(mInspectionsCursor);
		Cursor mPumpCursor = DatabaseAccess.getInstance(this).findPipeTool(recordId);
		startManagingCursor(mPumpCursor);
		// The four discharge inputs are read before any write, so the emptiness test below sees
		// the discharge side as it was before this import.
		double temporary_discharge = mInspectionsCursor.getFloat(mInspectionsCursor.getColumnIndexOrThrow("discharge_static_discharge"));
		double temporary_flow_rate = mInspectionsCursor.getFloat(mInspectionsCursor.getColumnIndexOrThrow("discharge_flow_rate"));
		double temporary_pipe_length = mInspectionsCursor.getFloat(mInspectionsCursor.getColumnIndexOrThrow("discharge_pipe_length"));
		double temporary_pressure_head = mInspectionsCursor.getFloat(mInspectionsCursor.getColumnIndexOrThrow("discharge_pressure_head"));

		double mPUMP_FLOW_RATE = mPumpCursor.getFloat(mPumpCursor.getColumnIndexOrThrow("flow_rate"));
		// The pipe record's flow rate is read as a float and stored through the double update; the
		// suction flow rate is replaced on every import.
		DatabaseAccess.getInstance(this).updateTdhToolDouble(recordId,"suction_flow_rate", mPUMP_FLOW_RATE);
		// an untouched discharge side takes the pump flow rate too
		if ((temporary_discharge == 0) && (temporary_flow_rate == 0) && (temporary_pipe_length == 0) && (temporary_pressure_head == 0)){
			// Example: a record whose discharge side has only a 20 ft static discharge fails the
			// test and keeps its own discharge flow rate.
			DatabaseAccess.getInstance(this).updateTdhToolDouble(recordId,"discharge_flow_rate", mPUMP_FLOW_RATE);
		}

		double mPUMP_PIPE_LENGTH = mPumpCursor.getFloat(mPumpCursor.getColumnIndexOrThrow("pipe_length"));
		DatabaseAccess.getInstance(this).updateTdhToolDouble(recordId,"suction_pipe_length", mPUMP_PIPE_LENGTH);
		int mPUMP_MATERIAL_PICKER_POINTER = mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("material_picker_pointer"));
		int mPUMP_DIAMETER_PICKER_POINTER = mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("diameter_picker_pointer"));

		//HDPE materials have a different pointer position... compensate for the skip by 2 that follows number 5
		if ((mPUMP_MATERIAL_PICKER_POINTER == 6) || (mPUMP_MATERIAL_PICKER_POINTER == 7)) {
			// Both pipe-tool HDPE pointers, 6 and 7, collapse to suction pointer 5 with HDPE SDR
			// 17 and C factor 150; this branch does not copy the pipe record's material, C factor
			// or diameters.
			DatabaseAccess.getInstance(this).updateTdhToolString(recordId,"suction_material", "HDPE SDR 17");
			DatabaseAccess.getInstance(this).updateTdhToolInt(recordId, "suction_c_factor", 150);
			// The two tables are matched by index with the pipe tool's diameter pointer, e.g.
			// pointer 1 stores display "8" and actual 7.55. The pointer must lie in 0 to 11, or
			// the array access throws.
			String[] displayDiameters = {"6", "8", "10", "12", "14", "18", "20", "24", "30", "36", "42", "48"};
			Double[] actualDiameters  = {5.80, 7.55, 9.41, 11.16, 12.25, 15.76, 17.51, 21.01, 26.26, 31.51, 36.76, 42.01};

			DatabaseAccess.getInstance(this).updateTdhToolInt(recordId, "suction_material_picker_pointer", 5);
			DatabaseAccess.getInstance(this).updateTdhToolInt(recordId, "suction_diameter_picker_pointer", mPUMP_DIAMETER_PICKER_POINTER);
			DatabaseAccess.getInstance(this).updateTdhToolString(recordId, "suction_display_diameter", displayDiameters[mPUMP_DIAMETER_PICKER_POINTER]);
			DatabaseAccess.getInstance(this).updateTdhToolDouble(recordId, "suction_actual_diameter", actualDiameters[mPUMP_DIAMETER_PICKER_POINTER]);
 		} else  {//update indices
			// Pointers 0 to 5 pass unchanged and pointers above 7 move down by 2, e.g. pipe-tool
			// pointer 9 is stored as suction pointer 7, closing the gap left by 6 and 7.
			if (mPUMP_MATERIAL_PICKER_POINTER > 7) {
				mPUMP_MATERIAL_PICKER_POINTER = mPUMP_MATERIAL_PICKER_POINTER - 2;
			}
			String mPUMP_MATERIAL = mPumpCursor
					.getString(mPumpCursor.getColumnIndexOrThrow("material"));
			int mPUMP_C_FACTOR = mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("c_factor"));
			String mPUMP_DISPLAY_DIAMETER = mPumpCursor
					.getString(mPumpCursor.getColumnIndexOrThrow("display_diameter"));
			float mPUMP_ACTUAL_DIAMETER = mPumpCursor
					.getFloat(mPumpCursor.getColumnIndexOrThrow("actual_diameter"));

		 	// Outside the HDPE case, the material, C factor and both diameters come straight from
		 	// the pipe record, next to the shifted pointer.
		 	DatabaseAccess.getInstance(this).updateTdhToolString(recordId, "suction_material", mPUMP_MATERIAL);
			DatabaseAccess.getInstance(this).updateTdhToolInt(recordId, "suction_c_factor", mPUMP_C_FACTOR);
			DatabaseAccess.getInstance(this).updateTdhToolInt(recordId, "suction_material_picker_pointer", mPUMP_MATERIAL_PICKER_POINTER);
			DatabaseAccess.getInstance(this).updateTdhToolInt(recordId, "suction_diameter_picker_pointer", mPUMP_DIAMETER_PICKER_POINTER);
			DatabaseAccess.getInstance(this).updateTdhToolString(recordId, "suction_display_diameter", mPUMP_DISPLAY_DIAMETER);
			DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId, "suction_actual_diameter", mPUMP_ACTUAL_DIAMETER);
		}

		//fittings
		int mPUMP_FITTINGS_GLOBE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_globe_count")));
		int mPUMP_FITTINGS_GATE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_gate_count")));
		int mPUMP_FITTINGS_PLUG_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_plug_count")));
		int mPUMP_FITTINGS_ANGLE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_angle_count")));
		int mPUMP_FITTINGS_CHECK_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_check_count")));
		int mPUMP_FITTINGS_BFV_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_bfv_count")));
		int mPUMP_FITTINGS_BALL_HUNDRED_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_ball_hundred_count")));
		int mPUMP_FITTINGS_RETURN_BEND_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_return_bend_count")));
		int mPUMP_FITTINGS_BELL_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_bell_count")));
		int mPUMP_FITTINGS_SQUARE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_square_count")));
		int mPUMP_FITTINGS_REDUCER_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_reducer_count")));
		int mPUMP_FITTINGS_INWARD_PIPE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_inward_pipe_count")));
		int mPUMP_FITTINGS_FORTY_FIVE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_forty_five_count")));
		int mPUMP_FITTINGS_NINETY_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_ninety_count")));
		int mPUMP_FITTINGS_ROADRAMP_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_roadramp_count")));
		int mPUMP_FITTINGS_ENLARGEMENT_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_enlargement_count")));
		int mPUMP_FITTINGS_TEELINE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_teeline_count")));
		int mPUMP_FITTINGS_TEEBRANCH_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_teebranch_count")));
		int mPUMP_FITTINGS_MANIFOLD_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_manifold_count")));
		int mPUMP_FITTINGS_SCREEN_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_screen_count")));
		int mPUMP_FITTINGS_TOTAL_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_total_count")));

		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_globe_count", mPUMP_FITTINGS_GLOBE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_gate_count", mPUMP_FITTINGS_GATE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_plug_count", mPUMP_FITTINGS_PLUG_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_angle_count", mPUMP_FITTINGS_ANGLE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_check_count", mPUMP_FITTINGS_CHECK_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_bfv_count", mPUMP_FITTINGS_BFV_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_ball_hundred_count", mPUMP_FITTINGS_BALL_HUNDRED_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_return_bend_count", mPUMP_FITTINGS_RETURN_BEND_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_bell_count", mPUMP_FITTINGS_BELL_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_square_count", mPUMP_FITTINGS_SQUARE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_reducer_count", mPUMP_FITTINGS_REDUCER_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_inward_pipe_count", mPUMP_FITTINGS_INWARD_PIPE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_forty_five_count", mPUMP_FITTINGS_FORTY_FIVE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_ninety_count", mPUMP_FITTINGS_NINETY_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_roadramp_count", mPUMP_FITTINGS_ROADRAMP_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_enlargement_count", mPUMP_FITTINGS_ENLARGEMENT_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_teeline_count", mPUMP_FITTINGS_TEELINE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_teebranch_count", mPUMP_FITTINGS_TEEBRANCH_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_manifold_count", mPUMP_FITTINGS_MANIFOLD_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_screen_count", mPUMP_FITTINGS_SCREEN_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"suction_fittings_total_count", mPUMP_FITTINGS_TOTAL_COUNT);
		// active_tdh_tool is written on the project record, not the tool record, and both import
		// methods set it to the same value 1.
		DatabaseAccess.getInstance(this).updateProjectInt(recordId, "active_tdh_tool", 1);
		stopManagingCursor(mPumpCursor);
		mPumpCursor.close();
		stopManagingCursor(mInspectionsCursor);
		mInspectionsCursor.close();
	}

	/**
	 * Mirror of importPipeToolToSuction() for the discharge side. It always overwrites discharge flow rate, pipe length,
	 * material, C factor, pointers, diameters and fittings. The suction flow rate is set only when
	 * all four suction inputs are zero. Unlike importPipeToolToSuction(), the material pointer is copied without the 6/7
	 * remapping.
	 */
	final void importPipeToolToDischarge () {
		//to obtain values from the inspection record and the pump tool record
		Cursor mInspectionsCursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		startManagingCursor(mInspectionsCursor);
		Cursor mPumpCursor = DatabaseAccess.getInstance(this).findPipeTool(recordId);
		startManagingCursor(mPumpCursor);
		// The four suction inputs are read before any write, so the emptiness test sees the
		// suction side as it was before this import.
		double temporary_suction_head = mInspectionsCursor.getFloat(mInspectionsCursor.getColumnIndexOrThrow("suction_head"));
		double temporary_suction_flow_rate = mInspectionsCursor.getFloat(mInspectionsCursor.getColumnIndexOrThrow("suction_flow_rate"));
		double temporary_suction_pipe_length = mInspectionsCursor.getFloat(mInspectionsCursor.getColumnIndexOrThrow("suction_pipe_length"));
		double temporary_suction_altitude = mInspectionsCursor.getFloat(mInspectionsCursor.getColumnIndexOrThrow("suction_altitude"));

		double mPUMP_FLOW_RATE = mPumpCursor.getFloat(mPumpCursor.getColumnIndexOrThrow("flow_rate"));
		// The discharge flow rate is replaced on every import, whatever the discharge side held.
		DatabaseAccess.getInstance(this).updateTdhToolDouble(recordId,"discharge_flow_rate", mPUMP_FLOW_RATE);

		// an untouched suction side takes the pump flow rate too
		if ((temporary_suction_head == 0) && (temporary_suction_flow_rate == 0) && (temporary_suction_pipe_length == 0) && (temporary_suction_altitude == 0)){
			// Example: a record whose suction side has only a head of 5 fails the test and keeps
			// its own suction flow rate, since suction_head is one of the four values tested.
			DatabaseAccess.getInstance(this).updateTdhToolDouble(recordId,"suction_flow_rate", mPUMP_FLOW_RATE);
		}

		double mPUMP_PIPE_LENGTH = mPumpCursor.getFloat(mPumpCursor.getColumnIndexOrThrow("pipe_length"));
		DatabaseAccess.getInstance(this).updateTdhToolDouble(recordId,"discharge_pipe_length", mPUMP_PIPE_LENGTH);

		int mPUMP_MATERIAL_PICKER_POINTER = mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("material_picker_pointer"));
		int mPUMP_DIAMETER_PICKER_POINTER = mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("diameter_picker_pointer"));
		String mPUMP_MATERIAL = mPumpCursor
				.getString(mPumpCursor.getColumnIndexOrThrow("material"));
		DatabaseAccess.getInstance(this).updateTdhToolString(recordId,"discharge_material", mPUMP_MATERIAL);
		int mPUMP_C_FACTOR = mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("c_factor"));
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_c_factor", mPUMP_C_FACTOR);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_material_picker_pointer", mPUMP_MATERIAL_PICKER_POINTER);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_diameter_picker_pointer", mPUMP_DIAMETER_PICKER_POINTER);
		String mPUMP_DISPLAY_DIAMETER = mPumpCursor
				.getString(mPumpCursor.getColumnIndexOrThrow("display_diameter"));
		DatabaseAccess.getInstance(this).updateTdhToolString(recordId,"discharge_display_diameter", mPUMP_DISPLAY_DIAMETER);
		float mPUMP_ACTUAL_DIAMETER = mPumpCursor
				.getFloat(mPumpCursor.getColumnIndexOrThrow("actual_diameter"));
		DatabaseAccess.getInstance(this).updateTdhToolFloat(recordId,"discharge_actual_diameter", mPUMP_ACTUAL_DIAMETER);

		//fittings
		int mPUMP_FITTINGS_GLOBE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_globe_count")));
		int mPUMP_FITTINGS_GATE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_gate_count")));
		int mPUMP_FITTINGS_PLUG_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_plug_count")));
		int mPUMP_FITTINGS_ANGLE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_angle_count")));
		int mPUMP_FITTINGS_CHECK_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_check_count")));
		int mPUMP_FITTINGS_BFV_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_bfv_count")));
		int mPUMP_FITTINGS_BALL_HUNDRED_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_ball_hundred_count")));
		int mPUMP_FITTINGS_RETURN_BEND_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_return_bend_count")));
		int mPUMP_FITTINGS_BELL_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_bell_count")));
		int mPUMP_FITTINGS_SQUARE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_square_count")));
		int mPUMP_FITTINGS_REDUCER_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_reducer_count")));
		int mPUMP_FITTINGS_INWARD_PIPE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_inward_pipe_count")));
		int mPUMP_FITTINGS_FORTY_FIVE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_forty_five_count")));
		int mPUMP_FITTINGS_NINETY_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_ninety_count")));
		int mPUMP_FITTINGS_ROADRAMP_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_roadramp_count")));
		int mPUMP_FITTINGS_ENLARGEMENT_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_enlargement_count")));
		int mPUMP_FITTINGS_TEELINE_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_teeline_count")));
		int mPUMP_FITTINGS_TEEBRANCH_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_teebranch_count")));
		int mPUMP_FITTINGS_MANIFOLD_COUNT = (mPumpCursor.getInt(mPumpCursor.getColumnIndexOrThrow("fittings_manifold_count")));

		// The total is summed here from the nineteen counts, e.g. 2 globes and 3 ninety counts
		// give 5, so the discharge badge agrees with the counts calculateDischargeFittingsLoss()
		// weighs.
		int mPUMP_FITTINGS_TOTAL_COUNT = (mPUMP_FITTINGS_GLOBE_COUNT + mPUMP_FITTINGS_GATE_COUNT + mPUMP_FITTINGS_PLUG_COUNT + mPUMP_FITTINGS_ANGLE_COUNT +
				            mPUMP_FITTINGS_CHECK_COUNT + mPUMP_FITTINGS_BFV_COUNT + mPUMP_FITTINGS_BALL_HUNDRED_COUNT + mPUMP_FITTINGS_RETURN_BEND_COUNT +
				            mPUMP_FITTINGS_BELL_COUNT + mPUMP_FITTINGS_SQUARE_COUNT + mPUMP_FITTINGS_REDUCER_COUNT + mPUMP_FITTINGS_INWARD_PIPE_COUNT +
				            mPUMP_FITTINGS_FORTY_FIVE_COUNT + mPUMP_FITTINGS_NINETY_COUNT + mPUMP_FITTINGS_ROADRAMP_COUNT + mPUMP_FITTINGS_ENLARGEMENT_COUNT +
				            mPUMP_FITTINGS_TEELINE_COUNT + mPUMP_FITTINGS_TEEBRANCH_COUNT + mPUMP_FITTINGS_MANIFOLD_COUNT
		);

		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_globe_count", mPUMP_FITTINGS_GLOBE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_gate_count", mPUMP_FITTINGS_GATE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_plug_count", mPUMP_FITTINGS_PLUG_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_angle_count", mPUMP_FITTINGS_ANGLE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_check_count", mPUMP_FITTINGS_CHECK_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_bfv_count", mPUMP_FITTINGS_BFV_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_ball_hundred_count", mPUMP_FITTINGS_BALL_HUNDRED_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_return_bend_count", mPUMP_FITTINGS_RETURN_BEND_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_bell_count", mPUMP_FITTINGS_BELL_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_square_count", mPUMP_FITTINGS_SQUARE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_reducer_count", mPUMP_FITTINGS_REDUCER_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_inward_pipe_count", mPUMP_FITTINGS_INWARD_PIPE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_forty_five_count", mPUMP_FITTINGS_FORTY_FIVE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_ninety_count", mPUMP_FITTINGS_NINETY_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_roadramp_count", mPUMP_FITTINGS_ROADRAMP_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_enlargement_count", mPUMP_FITTINGS_ENLARGEMENT_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_teeline_count", mPUMP_FITTINGS_TEELINE_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_teebranch_count", mPUMP_FITTINGS_TEEBRANCH_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_manifold_count", mPUMP_FITTINGS_MANIFOLD_COUNT);
		DatabaseAccess.getInstance(this).updateTdhToolInt(recordId,"discharge_fittings_total_count", mPUMP_FITTINGS_TOTAL_COUNT);
		DatabaseAccess.getInstance(this).updateProjectInt(recordId, "active_tdh_tool", 1);
		stopManagingCursor(mPumpCursor);
		mPumpCursor.close();
		stopManagingCursor(mInspectionsCursor);
		mInspectionsCursor.close();
	}

	/**
	 * Hooks the import button to an ImportButtonListener given this activity;
	 * importPipeToolToSuction() and importPipeToolToDischarge() are package-private and final, so
	 * such a listener in this package can call them.
	 */
	private void setupImportButton () {
		final Button importButton = (Button) findViewById(R.id.import_button);
		importButton.setOnClickListener(new ImportButtonListener(this));
	}

	/**
	 * Sets suctionVelocity in ft/s and suctionFrictionLoss from the fields refreshResults()
	 * loaded, plus suction_pipe_length read here. Worked example: 100 gal/min is 0.2228 cu ft/s, a
	 * 3.86 in pipe has 0.0813 sq ft of area, so velocity is about 2.74 ft/s; with C factor 125 the
	 * loss per unit length is (2.74 / 33.67)^1.852, about 0.0096, so a pipe length of 100 gives
	 * about 0.96.
	 */
	private void calculateSuctionFriction () {
		// suctionPipeLength is set here, and calculateSuctionTdh() reads it afterwards.
		Cursor cursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		startManagingCursor(cursor);
		// suction velocity and head loss by the Hazen-Williams equation
		suctionPipeLength = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_pipe_length"));
		// area = pi * (radius)^2
		// convert diameter to feet for area
		double hydraulic_main = Math.pow((suctionActualDiameter/12.0/2.0), 2);
		// to go from gal/min to cu. ft/sec,multiply by 0.1337/60
		suctionVelocity = ((suctionFlowRate * 0.1337 / 60) / (hydraulic_main * 3.14159));
		/*  test for nan  */
		if (suctionVelocity != suctionVelocity) {suctionVelocity = 0;}
		else if (suctionVelocity == Double.POSITIVE_INFINITY) {
			// A zero diameter produces NaN (zero flow) or infinity (nonzero flow). Both become 0
			// velocity, so calculateSuctionFittingsLoss() and the display receive a finite value.
			suctionVelocity = 0;}
		// Velocity is divided by 0.115 times C times diameter^0.63, raised to 1.852 and scaled by
		// length. A negative velocity, from a negative flow rate, makes Math.pow return NaN, which
		// the test below resets to 0.
		suctionFrictionLoss = (Math.pow((double) (suctionVelocity / (0.115 * suctionCFactor * (Math.pow((double) (suctionActualDiameter), 0.63)))), 1.852) * suctionPipeLength );

		/*  test for nan  */
		if (suctionFrictionLoss != suctionFrictionLoss) {suctionFrictionLoss = 0;}
		else if (suctionFrictionLoss == Double.POSITIVE_INFINITY)
		{suctionFrictionLoss = 0;
		}

		stopManagingCursor(cursor);
		cursor.close();
	}

	/**
	 * Suction fittings loss: the sum of each count times its coefficient, multiplied by the
	 * velocity head V^2/2g. It needs suctionVelocity from calculateSuctionFriction(). Example: one fitting counted in
	 * suction_fittings_ninety_count (0.51) at 2.74 ft/s gives 0.51 * 7.52 / 64.348, which is about
	 * 0.06 ft. All counts at zero give 0.
	 */
	private void calculateSuctionFittingsLoss () {
		Cursor cursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		startManagingCursor(cursor);
		// Reads the twenty suction counts, including the screen count that the discharge side
		// lacks; each int is widened to double for the weighted sum.
		double fittingsGlobeCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_globe_count"));
		double fittingsGateCount  = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_gate_count"));
		double fittingsPlugCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_plug_count"));
		double fittingsAngleCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_angle_count"));
		double fittingsCheckCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_check_count"));
		double fittingsBfvCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_bfv_count"));
		double fittingsBallCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_ball_hundred_count"));
		double fittingsReturnBendCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_return_bend_count"));
		double fittingsBellCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_bell_count"));
		double fittingsSquareCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_square_count"));
		double fittingsReducerCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_reducer_count"));
		double fittingsInwardPipeCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_inward_pipe_count"));
		double fittingsGlobeFortyFiveCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_forty_five_count"));
		double fittingsGlobeNinetyCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_ninety_count"));
		double fittingsRoadRampCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_roadramp_count"));
		double fittingsEnlargementCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_enlargement_count"));
		double fittingsTeelineCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_teeline_count"));
		double fittingsTeebranchCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_teebranch_count"));
		double fittingsManifoldCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_manifold_count"));
		double fittingsScreenCount = cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_screen_count"));

		// Only NaN is cleared after this sum. Infinity is not, since suctionVelocity is already
		// finite after calculateSuctionFriction().
		suctionFittingsLoss = (
				(fittingsGlobeCount * 5.80) +
						(fittingsGateCount * 0.14) +
						(fittingsPlugCount * 0.72) +
						(fittingsAngleCount * 1.75) +
						(fittingsCheckCount * 1.20) +
						(fittingsBfvCount * 0.77) +
						(fittingsBallCount * 0.05) +
						(fittingsReturnBendCount * 0.85) +
						(fittingsBellCount * 0.24) +
						(fittingsSquareCount * 0.27) +
						(fittingsReducerCount * 0.30) +
						(fittingsInwardPipeCount * 0.78) +
						(fittingsGlobeFortyFiveCount * 0.29) +
						(fittingsGlobeNinetyCount * 0.51) +
						(fittingsRoadRampCount * 5.75) +
						(fittingsEnlargementCount * 1.0) +
						(fittingsTeelineCount * 0.34) +
						(fittingsTeebranchCount * 1.02) +
						(fittingsManifoldCount * 1.50) +
						(fittingsScreenCount * 1.30)
		) * (Math.pow(suctionVelocity, 2) / (2 * 32.174)); // V^2 divided by 2g
		/*  test for nan  */
		if (suctionFittingsLoss != suctionFittingsLoss) {suctionFittingsLoss = 0;}
		stopManagingCursor(cursor);
		cursor.close();
	}

	/**
	 * Adds a fixed allowance of 2.75 to the suction fittings loss when some flow rate and some
	 * pipe length are nonzero, on either side. dischargePipeLength is loaded by refreshResults()
	 * before this runs, and again in calculateDischargeFriction().
	 */
	private void calculateSuctionTdh () {
		// add a fixed allowance when a flow rate and a pipe length are set
		if ((suctionFlowRate != 0) || (dischargeFlowRate != 0)) {
			// Example: suction flow 0, discharge flow 80, suction length 0 and discharge length 40
			// pass both tests, so 2.75 is added although the suction side has no pipe. With both
			// flow rates 0 it is skipped, and an empty suction side gives suctionTdh equal to
			// suctionHead.
			if ((suctionPipeLength != 0) || (dischargePipeLength != 0)) {
				// The allowance is added to suctionFittingsLoss itself;
				// calculateSuctionFittingsLoss() reassigns that field earlier in each pass, so the
				// allowance does not pile up over repeated refreshes.
				suctionFittingsLoss = suctionFittingsLoss + 2 + 0.75;
			}
		}
		// Must follow calculateSuctionFriction() and calculateSuctionFittingsLoss().
		// calculateAltitudeHead() and calculateTotalTdh() both read suctionTdh.
		suctionTdh = suctionFrictionLoss + suctionFittingsLoss + suctionHead; // sum of friction loss, fittings loss and suction head
	}

	/**
	 * Discharge counterpart of calculateSuctionFriction(), using the same area, velocity and friction formulas.
	 * dischargePipeLength is set here.
	 */
	private void calculateDischargeFriction () {
		Cursor cursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		startManagingCursor(cursor);
		// discharge velocity and head loss by the Hazen-Williams equation
		dischargePipeLength = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_pipe_length"));
		// area = pi * (radius)^2
		// convert diameter to feet for area
		double hydraulic_main = Math.pow((dischargeActualDiameter/12.0/2.0), 2);
		// to go from gal/min to cu. ft/sec,multiply by 0.1337/60
		dischargeVelocity = ((dischargeFlowRate * 0.1337 / 60) / (hydraulic_main * 3.14159));
		// As in calculateSuctionFriction(), a zero diameter's NaN or infinity becomes 0, so
		// calculateDischargeFittingsLoss() gets a finite value.
		if (dischargeVelocity != dischargeVelocity) {dischargeVelocity = 0;}
		else if (dischargeVelocity == Double.POSITIVE_INFINITY) {
			dischargeVelocity = 0;}
		// Example: the 100 gal/min, 3.86 in, C 125 case again gives about 2.74 ft/s and about
		// 0.0096 loss per unit length, so a discharge pipe length of 250 gives about 2.4.
		dischargeFrictionLoss = (Math.pow((double) (dischargeVelocity / (0.115 * dischargeCFactor * (Math.pow((double) (dischargeActualDiameter), 0.63)))), 1.852) * dischargePipeLength );

		/*  test for nan  */
		if (dischargeFrictionLoss != dischargeFrictionLoss) {dischargeFrictionLoss = 0;}
		else if (dischargeFrictionLoss == Double.POSITIVE_INFINITY)
		{dischargeFrictionLoss = 0;
		}
		stopManagingCursor(cursor);
		cursor.close();
	}

	/**
	 * Discharge fittings loss. It uses the same coefficients as calculateSuctionFittingsLoss() but has no screen term, and it
	 * needs dischargeVelocity from calculateDischargeFriction().
	 */
	private void calculateDischargeFittingsLoss () {
		Cursor cursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		startManagingCursor(cursor);
		double fittingsGlobeCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_globe_count"));
		double fittingsGateCount  = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_gate_count"));
		double fittingsPlugCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_plug_count"));
		double fittingsAngleCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_angle_count"));
		double fittingsCheckCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_check_count"));
		double fittingsBfvCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_bfv_count"));
		double fittingsBallCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_ball_hundred_count"));
		double fittingsReturnBendCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_return_bend_count"));
		double fittingsBellCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_bell_count"));
		double fittingsSquareCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_square_count"));
		double fittingsReducerCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_reducer_count"));
		double fittingsInwardPipeCount = cursor
				.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_inward_pipe_count"));
		double fittingsGlobeFortyFiveCount = cursor
				.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_forty_five_count"));
		double fittingsGlobeNinetyCount = cursor
				.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_ninety_count"));
		double fittingsRoadRampCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_roadramp_count"));
		double fittingsEnlargementCount = cursor
				.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_enlargement_count"));
		double fittingsTeelineCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_teeline_count"));
		double fittingsTeebranchCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_teebranch_count"));
		double fittingsManifoldCount = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_manifold_count"));

		// Nineteen terms here versus twenty in calculateSuctionFittingsLoss(). The screen count is suction only.
		dischargeFittingsLoss = (
				(fittingsGlobeCount * 5.80) +
						(fittingsGateCount * 0.14) +
						(fittingsPlugCount * 0.72) +
						(fittingsAngleCount * 1.75) +
						(fittingsCheckCount * 1.20) +
						(fittingsBfvCount * 0.77) +
						(fittingsBallCount * 0.05) +
						(fittingsReturnBendCount * 0.85) +
						(fittingsBellCount * 0.24) +
						(fittingsSquareCount * 0.27) +
						(fittingsReducerCount * 0.30) +
						(fittingsInwardPipeCount * 0.78) +
						(fittingsGlobeFortyFiveCount * 0.29) +
						(fittingsGlobeNinetyCount * 0.51) +
						(fittingsRoadRampCount * 5.75) +
						(fittingsEnlargementCount * 1.0) +
						(fittingsTeelineCount * 0.34) +
						(fittingsTeebranchCount * 1.02) +
						(fittingsManifoldCount * 1.50)
		) * (Math.pow(dischargeVelocity, 2) / (2 * 32.174)); // V^2 divided by 2g
		/*  test for nan  */
		if (dischargeFittingsLoss != dischargeFittingsLoss) {dischargeFittingsLoss = 0;}
		stopManagingCursor(cursor);
		cursor.close();
	}

	/**
	 * Adds a fixed allowance of 2 to the discharge fittings loss under the same flow-rate and
	 * pipe-length condition that calculateSuctionTdh() uses.
	 */
	private void calculateDischargeTdh () {
		// add a fixed allowance when a flow rate and a pipe length are set
		if ((suctionFlowRate != 0) || (dischargeFlowRate != 0)) {
			if ((suctionPipeLength != 0) || (dischargePipeLength != 0)) {
				// Like the 2.75 on the suction side, this is added to the field in place;
				// calculateDischargeFittingsLoss() reassigns dischargeFittingsLoss first on every
				// pass, so the 2 is not added twice. With both flow rates 0 an untouched discharge
				// side gives dischargeTdh 0.
				dischargeFittingsLoss = dischargeFittingsLoss + 2;
			}
		}
		// Unlike suctionTdh, no head term is added here. Static discharge and pressure head are
		// added in calculateTotalTdh().
		dischargeTdh = dischargeFrictionLoss + dischargeFittingsLoss ; // sum of friction loss and fittings loss
	}

	/**
	 * Computes altitudeHead; calculateDischargeFriction() has already cleared a NaN or infinite dischargeVelocity.
	 */
	private void calculateAltitudeHead () {
		Cursor cursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		startManagingCursor(cursor);

		// The altitude is read straight from suction_altitude and is not kept in a field. Example:
		// altitude 1000 with suctionTdh 8.71 gives -1.1 + 33.746 - 8.71 = 23.936, which
		// refreshResults() copies into altitudeHeadDisplay.
		altitudeHead = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_altitude")) * -0.0011 + 33.746 - suctionTdh;
		stopManagingCursor(cursor);
		cursor.close();
	}

	/**
	 * Adds both TDHs to the static discharge field and to discharge_pressure_head, read here.
	 * Example: suctionTdh 8.71, dischargeTdh 4.40, static discharge 20 and pressure head 10 give
	 * 43.11, shown on the panel as 43.1.
	 */
	private void calculateTotalTdh () {
		Cursor cursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		startManagingCursor(cursor);

		float temporary_discharge_pressure_head = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_pressure_head"));

		// Needs calculateSuctionTdh() and calculateDischargeTdh() to have run in this pass.
		totalTdh =  suctionTdh + dischargeTdh + dischargeStaticDischarge + temporary_discharge_pressure_head ;

		// NaN or positive infinity becomes 0, so the panel shows 0 rather than DecimalFormat's NaN
		// or infinity symbol.
		if (totalTdh != totalTdh) {totalTdh = 0;}
		else if (totalTdh == Double.POSITIVE_INFINITY)
		{totalTdh = 0;
		}
		stopManagingCursor(cursor);
		cursor.close();
	}


	/**
	 * Reloads all inputs, runs the calculation chain and fills the results panel. It is called
	 * from onCreate() and refreshBadges(), but only when R.bool.isTablet is true.
	 */
	public void refreshResults()
	{
		// The project cursor is not managed, and it is closed as soon as the name column has been
		// read.
		Cursor cursor = DatabaseAccess.getInstance(this).findProject(recordId);
		projectNameView = (TextView) findViewById(R.id.projectNameTextView);
		String projectName = "PROJECT: " + cursor.getString(cursor
				.getColumnIndexOrThrow("name"));
		cursor.close();
		projectNameView.setText(projectName);

		suctionFittingsCountView = (TextView) findViewById(R.id.suctionFittingsCountTextView);
		suctionFlowRateView = (TextView) findViewById(R.id.suctionFlowRateTextView);
		suctionMaterialView = (TextView) findViewById(R.id.suctionMaterialTextView);
		suctionVelocityView = (TextView) findViewById(R.id.suctionVelocityTextView);

		dischargeFittingsCountView = (TextView) findViewById(R.id.dischargeFittingsCountTextView);
		dischargeFlowRateView = (TextView) findViewById(R.id.dischargeFlowRateTextView);
		dischargeMaterialView =(TextView) findViewById(R.id.dischargeMaterialTextView);
		dischargeVelocityView = (TextView) findViewById(R.id.dischargeVelocityTextView);
		tdhResultView = (TextView) findViewById(R.id.tdhResultTextView);

		// extract suction values from the inspection record
		Cursor mInspectionsCursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		startManagingCursor(mInspectionsCursor);
		// With a null cursor, the fields keep their values from the previous call, or their zero
		// defaults on the first call, and the calculation chain runs on those.
		if (mInspectionsCursor != null) {
			suctionActualDiameter = mInspectionsCursor.getFloat(mInspectionsCursor
					.getColumnIndexOrThrow("suction_actual_diameter"));
			suctionDisplayDiameter = mInspectionsCursor.getString(mInspectionsCursor
					.getColumnIndexOrThrow("suction_display_diameter"));
			suctionHead = mInspectionsCursor.getFloat(mInspectionsCursor
					.getColumnIndexOrThrow("suction_head"));
			suctionFlowRate = mInspectionsCursor.getFloat(mInspectionsCursor
					.getColumnIndexOrThrow("suction_flow_rate"));
			suctionCFactor = mInspectionsCursor.getInt(mInspectionsCursor
					.getColumnIndexOrThrow("suction_c_factor"));

			// extract discharge values from the inspection record
			dischargeActualDiameter = mInspectionsCursor.getFloat(mInspectionsCursor
					.getColumnIndexOrThrow("discharge_actual_diameter"));
			dischargeDisplayDiameter = mInspectionsCursor.getString(mInspectionsCursor
					.getColumnIndexOrThrow("discharge_display_diameter"));
			dischargeStaticDischarge = mInspectionsCursor.getFloat(mInspectionsCursor
					.getColumnIndexOrThrow("discharge_static_discharge"));
			dischargeFlowRate = mInspectionsCursor.getFloat(mInspectionsCursor
					.getColumnIndexOrThrow("discharge_flow_rate"));
			dischargePipeLength = mInspectionsCursor.getFloat(mInspectionsCursor
					.getColumnIndexOrThrow("discharge_pipe_length"));
			dischargeCFactor = mInspectionsCursor.getInt(mInspectionsCursor
					.getColumnIndexOrThrow("discharge_c_factor"));

			// Totals come from the stored columns that refreshBadges() also reads, so the panel
			// counts and the tab badges agree.
			suctionFittingsTotal = mInspectionsCursor.getInt(mInspectionsCursor
					.getColumnIndexOrThrow("suction_fittings_total_count"));
			dischargeFittingsTotal = mInspectionsCursor.getInt(mInspectionsCursor
					.getColumnIndexOrThrow("discharge_fittings_total_count"));
			suctionMaterial = mInspectionsCursor.getString(mInspectionsCursor
					.getColumnIndexOrThrow("suction_material"));
			dischargeMaterial = mInspectionsCursor.getString(mInspectionsCursor
					.getColumnIndexOrThrow("discharge_material"));
		}
		//calculate values
		calculateSuctionFriction();  //  suction velocity and friction loss
		// Order matters: each step reads values left by the steps before it. The fittings losses
		// need the velocities, each TDH its friction and fittings losses, the altitude head the
		// suction TDH, and the total both TDHs.
		calculateSuctionFittingsLoss();  //  suction fittings loss
		// calculateSuctionTdh() runs before calculateDischargeFriction(), so its allowance test
		// sees suctionPipeLength from this pass but dischargePipeLength as loaded above from the
		// record.
		calculateSuctionTdh();  //  suction total
		calculateDischargeFriction();  //  discharge velocity and friction loss
		calculateDischargeFittingsLoss();  //  discharge fittings loss
		calculateDischargeTdh();  //  discharge total
		calculateAltitudeHead();  //  altitude
		calculateTotalTdh();  //  results

		// Results are narrowed to float only for display; the double fields stay as computed until
		// the next pass.
		tdhResult = (float) totalTdh;
		suctionVelocityDisplay = (float) suctionVelocity;
		dischargeVelocityDisplay = (float) dischargeVelocity;
		suctionTdhDisplay = (float) suctionTdh;
		altitudeHeadDisplay = (float) altitudeHead;

		suctionFittingsCountView.setText("fittings count: " + String.valueOf(suctionFittingsTotal));
		// flowFormat shows whole numbers with grouping, e.g. 1234.7 becomes "1,235 gal/min";
		// velocityFormat keeps one decimal, e.g. 2.742 becomes "2.7 ft/s".
		suctionFlowRateView.setText(flowFormat.format(suctionFlowRate) + " gal/min");
		suctionMaterialView.setText(suctionMaterial + " " +
				                            suctionDisplayDiameter + "\"");
		suctionVelocityView.setText(velocityFormat.format(suctionVelocityDisplay) + " ft/s");

		dischargeFittingsCountView.setText("fittings count: " + String.valueOf(dischargeFittingsTotal));
		dischargeFlowRateView.setText(flowFormat.format(dischargeFlowRate) + " gal/min");
		dischargeMaterialView.setText(dischargeMaterial + " " +
				                            dischargeDisplayDiameter + "\"");
		dischargeVelocityView.setText(velocityFormat.format(dischargeVelocityDisplay) + " ft/s");

		// The total uses velocityFormat, with one decimal and no unit, e.g. 43.11 is shown as
		// "43.1".
		tdhResultView.setText(velocityFormat.format(tdhResult));

	// The inspection cursor is closed only here, after the chain, whose methods each open and
	// close their own cursor for the same record.
	stopManagingCursor(mInspectionsCursor);
	mInspectionsCursor.close();
	}



	/**
	 * Shows the suction and discharge fitting totals as badges on tab indices 1 and 3, the two
	 * fittings tabs. On tablets it then recomputes the results panel through refreshResults().
	 */
	public void refreshBadges ()
	{
		// insert the badge values for total fittings in each fittings tab

		//obtain total suction fittings value
		Cursor cursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		// Reads the stored totals rather than summing the counts; this cursor is not managed and
		// is closed right after the two reads.
		int temporary_suction_fittings = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_total_count")));
		//obtain total discharge fittings value
		int temporary_discharge_fittings = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_total_count")));
		cursor.close();
		//apply values as badges to the tabs
		BadgeTabManager.initialize((BadgeTabWidget) findViewById(android.R.id.tabs));
		BadgeTabManager.getInstance().setTabBadge(temporary_suction_fittings, 1);
		BadgeTabManager.getInstance().setTabBadge(temporary_discharge_fittings, 3);
		// Because onTabChanged() calls refreshBadges(), every tab switch on a tablet reruns the full
		// calculation.
		if (getResources().getBoolean(R.bool.isTablet)) {
			refreshResults();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Restored state takes priority over the intent; if neither carries the id, recordId stays
		// null. Bundle.getLong returns 0 when extras exist but hold no "_id".
		recordId = (savedInstanceState == null) ? null :
				(Long) savedInstanceState.getSerializable("_id");
		if (recordId == null) {
			Bundle extras = getIntent().getExtras();
			recordId = extras != null ? extras.getLong("_id")
					: null;
		}

		Cursor mToolsCursor = DatabaseAccess.getInstance(this).findProject(recordId);
		startManagingCursor(mToolsCursor);

		Cursor mInspectionsCursor = DatabaseAccess.getInstance(this).findTdhTool(recordId);
		startManagingCursor(mInspectionsCursor);

		// format numbers in US style
		velocityFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		// Velocity and total format: grouping on, at most one decimal, no trailing separator, e.g.
		// 12.0 shows as "12" and 1234.56 as "1,234.6".
		if (velocityFormat instanceof DecimalFormat) {
			velocityFormat.setDecimalSeparatorAlwaysShown(false);
			velocityFormat.setGroupingUsed(true);
			velocityFormat.setMinimumFractionDigits(0);
			velocityFormat.setMaximumFractionDigits(1);
		}

		flowFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		// Flow format allows no decimals, e.g. 99.6 shows as "100" and 1500 as "1,500".
		if (flowFormat instanceof DecimalFormat) {
			flowFormat.setDecimalSeparatorAlwaysShown(false);
			flowFormat.setGroupingUsed(true);
			flowFormat.setMinimumFractionDigits(0);
			flowFormat.setMaximumFractionDigits(0);
		}


		// The layout must be set before setupTabs(), which finds the TabHost and the badge tab
		// widget in it.
		setContentView(R.layout.tdh_tabs_layout);
		currentTabIndex = 0;

		//Set header font on the TextView
		TextView t = (TextView) findViewById(R.id.titleTextView);
		t.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FRADM.TTF"));
		t.setTextSize(22);


			// On a tablet's fresh start, setupTabs() already reaches refreshResults() twice,
			// through onTabChanged("Tab1") and its own refreshBadges() call, before the call near
			// the end of onCreate(); the formats set above are needed by then.
			setupTabs(savedInstanceState);

		if (savedInstanceState != null) {
			// Restores the saved tab after all tabs exist; if it differs from the current tab, the
			// TabHost calls onTabChanged(), which attaches that tab's fragment and refreshes the
			// badges.
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
		}

		setupCeButton(); // adds on click listener to the CE button
		setupImportButton(); // adds on click listener to import button

		// After the buttons are wired, tablets recompute the panel once more.
		if (getResources().getBoolean(R.bool.isTablet)) {
			refreshResults();
		}

		stopManagingCursor(mInspectionsCursor);
		mInspectionsCursor.close();
	}


	@Override
	protected void onResume () {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

			// Only the tab tag is saved here; onCreate() passes it to setCurrentTabByTag() after
			// setupTabs() has rebuilt the tabs.
			outState.putString("tab", tabHost.getCurrentTabTag()); //save the tab selected
			super.onSaveInstanceState(outState);
	}

	@Override
	public void onTabChanged(String tag) {
		// tabInfos.get() returns null for an unknown tag; newTab is then null, so the old fragment
		// is still detached, nothing is attached, and currentTab becomes null.
		TabInfo newTab = this.tabInfos.get(tag);
		// Reselecting the current tab skips the fragment transaction and the title update. refreshBadges()
		// below still runs.
		if (this.currentTab != newTab) {
			android.support.v4.app.FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

			// Detach the fragment, because another one is being attached
			if (this.currentTab != null && this.currentTab.fragment != null) {
				ft.detach(this.currentTab.fragment);
			}

			// Attach to the fragment
			if (newTab != null) {
				// The first visit creates the fragment with the shared "_id" arguments and adds it
				// under its tag, the tag addTab() looks up after a restore; later visits reattach
				// the same instance.
				if (newTab.fragment == null) {
					newTab.fragment = Fragment.instantiate(this, newTab.fragmentClass.getName(), newTab.args);
					ft.add(R.id.realtabcontent, newTab.fragment, newTab.tag);
				} else {
					ft.attach(newTab.fragment);
				}
			}

			this.currentTab = newTab;
			ft.commit();
			// commit() followed by executePendingTransactions() applies the detach and attach at
			// once rather than on a later pass of the main loop.
			this.getSupportFragmentManager().executePendingTransactions();
			TextView v = (TextView) findViewById(R.id.titleTextView);
			// Each branch sets the header title and currentTabIndex to the tab's position in
			// setupTabs() order; a tag that matches no branch leaves both unchanged.
			if( tag == "Tab1" ) {
				v.setText("Suction");
				currentTabIndex = 0;
			}

			else if( tag == "Tab2" ) {
				v.setText("Suction Fittings");
				currentTabIndex = 1;
			}

			else if( tag == "Tab3" ) {
				v.setText("Discharge");
				currentTabIndex = 2;
			}

			else if( tag == "Tab4" ) {
				v.setText("Discharge Fittings");
				currentTabIndex = 3;
			}

			else if( tag == "Tab5" ) {
				v.setText("Results");
				currentTabIndex = 4;
			}
		}
 // Runs on every call, including reselection and the first call from setupTabs(), so the badges
 // and, on tablets, the panel reflect the record as it stands at each switch.
 refreshBadges();
	}
}
