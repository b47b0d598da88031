/*
 * Runs a three-tab screen (pipe flow, fittings, results) for one project row whose id comes from
 * saved state or the launching intent. Tab switches go through onTabChanged, which detaches the
 * old fragment, creates or reattaches the new one and then calls refreshTabs. refreshTabs puts the
 * stored fittings total on the Fittings tab badge and, on tablet layouts, calls updateViews.
 * updateViews reads the pipe-tool row and turns the fittings counts into a length factor. It picks
 * the selected diameter and its smaller and larger neighbours from per-material resource tables,
 * then shows velocity and losses for all three. setupTabs must follow setContentView, since it and
 * onTabChanged look up views in that layout.
 */
package com.selrarex.riteflo.collections;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.selrarex.riteflo.ListResourceIds;
import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.discharge.FittingsFragment;
import com.selrarex.riteflo.discharge.PipeLossFragment;
import com.selrarex.riteflo.discharge.PipingFragment;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class PipeTabController extends android.support.v4.app.FragmentActivity implements TabHost.OnTabChangeListener
{
	// data-bound members
	private String material;
	/**
	 * Raw entries of R.array.materialsList; each is also the prefix of the ListResourceIds field
	 * names that loadMaterials looks up by reflection, so they are kept unaltered.
	 */
	private String[] materialNames;
	/**
	 * Same order as materialNames, with underscores shown as spaces.
	 */
	private String[] displayNames;
	/**
	 * Diameter labels per material, indexed [materialPickerPointer][diameterPickerPointer]; a
	 * material's row stays null if its resources failed to load.
	 */
	private String[][] displayValues;
	/**
	 * Numeric diameters parallel to displayValues with the same indices; these, not the stored
	 * actual_diameter, feed the calculations.
	 */
	private float[][] actualValues;
	/**
	 * Index into materialNames, read from material_picker_pointer.
	 */
	private int materialPickerPointer;
	/**
	 * Index into that material's diameter row, read from diameter_picker_pointer.
	 */
	private int diameterPickerPointer;
	
	private float actualDiameter;
	private String displayDiameter;
	private float flowRate;
	private float pipeLength;
	private float pumpingHours;
	private float costPerKwh;
	private int cFactor;
	private int fittingsCount;
	/**
	 * Weighted sum of fitting counts built in updateViews; it multiplies the velocity head in
	 * calculateFittingsLoss.
	 */
	private double fittingsLengthFactor;
	
	// computed members
	private float lowerActualDiameter;
	private String lowerDisplayDiameter;
	private float higherActualDiameter;
	private String higherDisplayDiameter;
	
	// computed display members
	private double selectedVelocity;
	private double selectedPipeLoss;
	private double selectedFittingsLoss;
	private double selectedTotalLoss;
	private double lowerVelocity;
	private double lowerPipeLoss;
	private double lowerFittingsLoss;
	private double lowerTotalLoss;
	private double higherVelocity;
	private double higherPipeLoss;
	private double higherFittingsLoss;
	private double higherTotalLoss;
	
	// top data member views
	private TextView projectNameTextView;
	private TextView pipeDetailsTextView;
	private TextView flowRateTextView;
	
	// header text views
	private TextView lowerDiameterTextView;
	private TextView selectedDiameterTextView;
	private TextView higherDiameterTextView;
	
	// table text views
	private TextView lowerDiameterVelocityTextView;
	private TextView selectedDiameterVelocityTextView;
	private TextView higherDiameterVelocityTextView;
	private TextView lowerDiameterPipeLossTextView;
	private TextView selectedDiameterPipeLossTextView;
	private TextView higherDiameterPipeLossTextView;
	private TextView lowerDiameterFittingsLossTextView;
	private TextView selectedDiameterFittingsLossTextView;
	private TextView higherDiameterFittingsLossTextView;

	// internal helper variables
	private Long rowId;
	DecimalFormat decimalFormat;
	DecimalFormat wholeNumberFormat;
	AlertDialog.Builder alertBuilder;
	/**
	 * Index 0 to 2 of the shown tab, set from the tag in onTabChanged.
	 */
	int currentTabIndex;
	
	// layout variables
	public TabHost tabHost;
	/**
	 * Maps tab tag to TabInfo; filled in setupTabs and read by onTabChanged.
	 */
	private HashMap<String, TabInfo> tabInfos = new HashMap<>();	
	/**
	 * Null until the first onTabChanged call, so that call detaches nothing.
	 */
	private TabInfo currentTabInfo = null;
	
	/**
	 * Converts flow q to cubic feet per second (0.1337 per gallon, over 60 seconds) and divides by
	 * the bore area, with d in inches halved and turned into a radius in feet. For q = 100 and d =
	 * 4: 0.2228 / (pi * 0.1667^2 = 0.0873) gives about 2.55 ft/s. A zero diameter gives infinity,
	 * or NaN when q is also 0, and both come back as 0.0.
	 */
	private double calculateVelocity(double d, double q)
	{
		double temp = ((0.1337 * q) / 60) / (Math.pow(d / 12.0 / 2.0, 2.0) * 3.14159);
		
		if(temp != temp || temp == Double.POSITIVE_INFINITY)
			return 0.0;
		
		return temp;
	}
	
	/**
	 * Raises velocity over 0.115 * cFactor * d^0.63 to the power 1.852 to get a loss per unit
	 * length, then scales it by pipeLength. With v = 2.55, cFactor = 125, d = 4 and length 1000:
	 * 4^0.63 is 2.395, the divisor 34.43, the ratio 0.0742 and the result about 8.08. A cFactor of
	 * 0 divides by zero, and the resulting NaN or infinity is returned as 0.0.
	 */
	private double calculatePipeLoss(double d, double velocity, double pipeLength, int cFactor)
	{
		double temp = Math.pow((velocity / (0.115 * cFactor * (Math.pow(d, 0.63)))), 1.852) * pipeLength;
		
		if(temp != temp)
			temp = 0;
		else if(temp == Double.POSITIVE_INFINITY)
			temp = 0;
		
		if(temp != temp || temp == Double.POSITIVE_INFINITY)
			return 0.0;
		
		return temp;
	}
	
	/**
	 * Registers the three tabs, each with a TabInfo naming its fragment class, then styles the
	 * indicator titles. Tab1 is shown by calling onTabChanged directly, because the listener is
	 * attached only afterwards. That call also runs refreshTabs, so the badges are set before the
	 * explicit refreshTabs at the end sets them again.
	 */
	private void setupTabs(Bundle savedInstanceState)
	{
		// set up layout initial criteria
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();
		
		Resources res = getResources();
		Bundle args = new Bundle();
		// All three tabs share this one bundle, so every fragment gets the same row id under
		// "_id".
		args.putLong("_id", rowId);
		
		// The tags Tab1 to Tab3 are the keys of tabInfos and the strings onTabChanged matches to
		// set the title and currentTabIndex.
		TabHost.TabSpec spec = tabHost.newTabSpec("Tab1").setIndicator("Pipe Flow", res.getDrawable(R.drawable.ic_tab));
		TabInfo tab1Info = new TabInfo(this, "Tab1", PipingFragment.class, args);
		addTab(this, this.tabHost, spec, tab1Info);
		this.tabInfos.put(tab1Info.tag, tab1Info);

		spec = tabHost.newTabSpec("Tab2").setIndicator("Fittings", res.getDrawable(R.drawable.ic_tab));
		TabInfo tab2Info = new TabInfo(this, "Tab2", FittingsFragment.class, args);
		addTab(this, this.tabHost, spec, tab2Info);
		this.tabInfos.put(tab2Info.tag, tab2Info);
		
		spec = tabHost.newTabSpec("Tab3").setIndicator("Results", res.getDrawable(R.drawable.ic_tab));
		TabInfo tab3Info = new TabInfo(this, "Tab3", PipeLossFragment.class, args);
		addTab(this, this.tabHost, spec, tab3Info);
		this.tabInfos.put(tab3Info.tag, tab3Info);

	    // set text fonts
	    for(int i=0; i<tabHost.getTabWidget().getChildCount(); i++)
	    {
	        // Every indicator holds a TextView with id android.R.id.title; each one gets the asset
	        // font at size 12.
	        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
	        tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/framd.ttf"));
	        tv.setTextSize(12);
	    }
	    
	    // initialize currentTabInfo
	    onTabChanged("Tab1");
	    
	    // set on tab change listener
	    tabHost.setOnTabChangedListener(this);
	    
	    // initialize singleton tab manager
	    BadgeTabManager.initialize((BadgeTabWidget)findViewById(android.R.id.tabs));
	    
	    // set appropriate tab badges
	    refreshTabs();
	}
	
	/**
	 * The TabInfo keeps any fragment already registered under the tab's tag, for example after
	 * the activity is recreated. onTabChanged then reuses that instance and does not build a
	 * second one.
	 */
	private static void addTab(PipeTabController activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo)
	{
	    // Attach a Tab view factory to the spec
	    tabSpec.setContent(new TabContentFactory(Objects.requireNonNull(activity), activity));
	    // The spec's tag doubles as the fragment tag, since onTabChanged adds fragments under
	    // TabInfo.tag and setupTabs gives both the same string.
	    String tag = tabSpec.getTag();

	    // If a fragment for this tab already exists, deactivate it.
	    tabInfo.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
	    // A found fragment that is still attached is detached, so that only the tab onTabChanged
	    // selects ends up showing.
	    if(tabInfo.fragment != null && !tabInfo.fragment.isDetached())
	    {
	    	android.support.v4.app.FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
	    	ft.detach(tabInfo.fragment);
	    	ft.commit();
	    	// Runs the detach now rather than on a later main-loop pass, so the fragment is
	    	// already detached when the tab is added.
	    	activity.getSupportFragmentManager().executePendingTransactions();
	    }

	    tabHost.addTab(tabSpec);
	}
	
	/**
	 * Takes the velocity head v^2 / (2 * 32.174), with standard gravity in ft/s^2, and multiplies
	 * it by the summed fitting factor. For v = 2.55 and a factor of 1.16, 6.52 / 64.35 = 0.101
	 * becomes about 0.118. Only NaN is turned into 0.
	 */
	private double calculateFittingsLoss(double velocity, double fittingsLength)
	{		
		double temp = (Math.pow(velocity, 2.0) / (2.0 * 32.174)) * fittingsLength;
		
		if(temp != temp)
			temp = 0;
		
		return temp;
	}
	
	/**
	 * The returned TypedArray must be recycled by the caller, as loadMaterials does.
	 */
	private TypedArray getMaterialsArray()
	{
		return this.getResources().obtainTypedArray(R.array.materialsList);
	}
	
	/**
	 * Both outer arrays follow the order of materialsList, so one material index selects a name
	 * and its diameter rows. updateViews calls this before every table lookup, so the arrays are
	 * rebuilt from resources each time.
	 */
	private void loadMaterials()
	{
        // load materials
        TypedArray materials = getMaterialsArray();
        
        this.materialNames = new String[materials.length()];
        this.displayNames = new String[materials.length()];
        
        for(int i = 0; i < materials.length(); i++)
        {
        	// remove underscores from display names
        	String temp = materials.getString(i).replace('_', ' ');
        	
        	// restore SDR decimal points
        	if(temp.equalsIgnoreCase("HDPE SDR 32 5"))
        		temp = "HDPE SDR 32.5";
        	
        	this.displayNames[i] = temp;
        	// The raw name keeps its underscores, because the reflective field lookup below uses
        	// it as the field name prefix.
        	this.materialNames[i] = materials.getString(i);
        }
        materials.recycle();
        
        // load materials data arrays
        this.displayValues = new String[this.materialNames.length][];
        this.actualValues = new float[this.materialNames.length][];
        
        for(int i = 0; i < this.materialNames.length; i++)
        {
        	try
			{
				// ListResourceIds holds static int fields named <material>DisplayValues and
				// <material>ActualValues whose values are array resource ids; getInt(null) reads a
				// static field.
				Field f = ListResourceIds.class.getField(this.materialNames[i] + "DisplayValues");
				TypedArray miniDisplayValues = getResources().obtainTypedArray(f.getInt(null));
				f = ListResourceIds.class.getField(this.materialNames[i] + "ActualValues");
				TypedArray miniActualValues = getResources().obtainTypedArray(f.getInt(null));
			
				String[] strTemp = new String[miniDisplayValues.length()];
				float[] floatTemp = new float[miniDisplayValues.length()];
				// Both arrays are walked with the display array's length, so entry j of one must
				// match entry j of the other; an entry with no float value reads as 0.0f.
				for(int j = 0; j < miniDisplayValues.length(); j++)
				{
					strTemp[j] = miniDisplayValues.getString(j);
					floatTemp[j] = miniActualValues.getFloat(j, 0.0f);
				}
				this.displayValues[i] = strTemp;
				this.actualValues[i] = floatTemp;
				miniDisplayValues.recycle();
				miniActualValues.recycle();
			}
			catch(Exception ex1)
			{
				// A missing field or resource only prints the stack trace; that material's rows
				// stay null and the loop moves on to the next material.
				ex1.printStackTrace();
			}
        }
	}
	
	/**
	 * Writes starting values to the current row. updateViews later replaces actual_diameter and
	 * display_diameter with the table entry at pointers 0 and 1, so those pointers decide which
	 * diameter is shown.
	 */
	final void initPipeDefaults()
	{
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "material_picker_pointer", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "diameter_picker_pointer", 1);
		DatabaseAccess.getInstance(this).updatePipeToolString(rowId, "material", "Aluminum");
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "c_factor", 125);
		DatabaseAccess.getInstance(this).updatePipeToolDouble(rowId, "actual_diameter", (float)3.86);
		DatabaseAccess.getInstance(this).updatePipeToolString(rowId, "display_diameter", "4");
		DatabaseAccess.getInstance(this).updatePipeToolDouble(rowId, "flow_rate", (float) 0.0);
		DatabaseAccess.getInstance(this).updatePipeToolDouble(rowId, "pipe_length", (float) 0.0);
		DatabaseAccess.getInstance(this).updatePipeToolDouble(rowId, "pumping_hours", (float) 0.0);
		DatabaseAccess.getInstance(this).updatePipeToolDouble(rowId, "cost_per_kwh", 0.12);
	}
	
	/**
	 * Zeros every fitting count and the total, so the next updateViews gives a fittings length
	 * factor of 0 and the next refreshTabs a Fittings badge of 0.
	 */
	final void initFittingsDefaults()
	{
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_globe_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_gate_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_plug_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_angle_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_check_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_bfv_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_ball_hundred_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_return_bend_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_bell_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_square_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_reducer_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_inward_pipe_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_forty_five_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_ninety_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_roadramp_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_enlargement_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_teeline_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_teebranch_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_manifold_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_screen_count", 0);
		DatabaseAccess.getInstance(this).updatePipeToolInt(rowId, "fittings_total_count", 0);
	}
	
	private void setupCeButton()
	{
        Button button = (Button) findViewById(R.id.ce_button);
        button.setOnClickListener(new PipeCeButtonListener(this));
	}
	
	/**
	 * Computes velocity, pipe loss, fittings loss and total for the selected, lower and higher
	 * diameters, using the same flow, length, cFactor and fittings factor for each. It reads
	 * fields that updateViews sets first, so it must run after them.
	 */
	private void recalculate()
	{
		// selected diameter
		selectedVelocity = this.calculateVelocity(this.actualDiameter, this.flowRate);
		selectedPipeLoss = this.calculatePipeLoss(this.actualDiameter, selectedVelocity, this.pipeLength, this.cFactor);
		selectedFittingsLoss = this.calculateFittingsLoss(selectedVelocity, this.fittingsLengthFactor);
		
		// A fixed 2.0 + 2.0 + 0.75 = 4.75 is added to the fittings loss only when flow and length
		// are both nonzero, so an empty form keeps a total of 0 and shows n/a. With the examples
		// above, 0.118 + 4.75 = 4.87, and the total is 8.08 + 4.87 = 12.95.
		if(flowRate != 0.0f && pipeLength != 0.0f)
			this.selectedFittingsLoss = this.selectedFittingsLoss + 2.0 + 2.0 + 0.75;
		
		this.selectedTotalLoss = this.selectedPipeLoss + this.selectedFittingsLoss;
				
		// lower diameter
		lowerVelocity = this.calculateVelocity(this.lowerActualDiameter, this.flowRate);
		lowerPipeLoss = this.calculatePipeLoss(this.lowerActualDiameter, lowerVelocity, this.pipeLength, this.cFactor);
		lowerFittingsLoss = this.calculateFittingsLoss(lowerVelocity, this.fittingsLengthFactor);
		
		if(flowRate != 0.0f && pipeLength != 0.0f)
			this.lowerFittingsLoss = this.lowerFittingsLoss + 2.0 + 2.0 + 0.75;
		
		this.lowerTotalLoss = this.lowerPipeLoss + this.lowerFittingsLoss;
		
		// higher diameter
		higherVelocity = this.calculateVelocity(this.higherActualDiameter, this.flowRate);
		higherPipeLoss = this.calculatePipeLoss(this.higherActualDiameter, higherVelocity, this.pipeLength, this.cFactor);
		higherFittingsLoss = this.calculateFittingsLoss(higherVelocity, this.fittingsLengthFactor);
		
		if(flowRate != 0.0f && pipeLength != 0.0f)
			this.higherFittingsLoss = this.higherFittingsLoss + 2.0 + 2.0 + 0.75;
		
		this.higherTotalLoss = this.higherPipeLoss + this.higherFittingsLoss;
	}
	
	// updates layout elements from member data
	public void updateViews()
	{
		// get project name
		Cursor toolCursor = DatabaseAccess.getInstance(this).findProject(rowId);
		startManagingCursor(toolCursor);
		projectNameTextView = (TextView)findViewById(R.id.projectNameTextView);
		// The cursor is read without being moved, so findProject must return one already on its
		// row.
		String tempString = "PROJECT: " + toolCursor.getString(toolCursor.getColumnIndexOrThrow("name"));
		projectNameTextView.setText(tempString);
		
		// get views
		pipeDetailsTextView = (TextView)findViewById(R.id.pipeDetailsTextView);
		flowRateTextView = (TextView)findViewById(R.id.flowRateTextView);
		lowerDiameterTextView = (TextView)findViewById(R.id.lowerDiameterTextView);
		selectedDiameterTextView = (TextView)findViewById(R.id.selectedDiameterTextView);
		higherDiameterTextView = (TextView)findViewById(R.id.higherDiameterTextView);
		lowerDiameterVelocityTextView = (TextView)findViewById(R.id.lowerDiameterVelocityTextView);
		selectedDiameterVelocityTextView = (TextView)findViewById(R.id.selectedDiameterVelocityTextView);
		higherDiameterVelocityTextView = (TextView)findViewById(R.id.higherDiameterVelocityTextView);
		lowerDiameterPipeLossTextView = (TextView)findViewById(R.id.lowerDiameterPipeLossTextView);
		selectedDiameterPipeLossTextView = (TextView)findViewById(R.id.selectedDiameterPipeLossTextView);
		higherDiameterPipeLossTextView = (TextView)findViewById(R.id.higherDiameterPipeLossTextView);
		lowerDiameterFittingsLossTextView = (TextView)findViewById(R.id.lowerDiameterFittingsLossTextView);
		selectedDiameterFittingsLossTextView = (TextView)findViewById(R.id.selectedDiameterFittingsLossTextView);
		higherDiameterFittingsLossTextView = (TextView)findViewById(R.id.higherDiameterFittingsLossTextView);
		
		// get pump tool data
		Cursor pumpDataCursor = DatabaseAccess.getInstance(this).findPipeTool(rowId);
        startManagingCursor(pumpDataCursor);
        if(pumpDataCursor != null)
        {
        	// The actual_diameter and display_diameter read here are replaced further down by the
        	// table entry at the two picker pointers.
        	actualDiameter = pumpDataCursor.getFloat(pumpDataCursor.getColumnIndexOrThrow("actual_diameter"));
        	displayDiameter = pumpDataCursor.getString(pumpDataCursor.getColumnIndexOrThrow("display_diameter"));
        	costPerKwh = pumpDataCursor.getFloat(pumpDataCursor.getColumnIndexOrThrow("cost_per_kwh"));
        	flowRate = pumpDataCursor.getFloat(pumpDataCursor.getColumnIndexOrThrow("flow_rate"));
        	pipeLength = pumpDataCursor.getFloat(pumpDataCursor.getColumnIndexOrThrow("pipe_length"));
        	cFactor = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("c_factor"));
        	pumpingHours = pumpDataCursor.getFloat(pumpDataCursor.getColumnIndexOrThrow("pumping_hours"));
        	fittingsCount = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_total_count"));
            material = pumpDataCursor.getString(pumpDataCursor.getColumnIndexOrThrow("material"));
    		materialPickerPointer = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("material_picker_pointer"));
    		diameterPickerPointer = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("diameter_picker_pointer"));
    		
    		// calculate fittings length factor
    		int globePiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_globe_count"));
    		int gatePiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_gate_count"));
    		int plugPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_plug_count"));
    		int anglePiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_angle_count"));
    		int checkPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_check_count"));
    		int bfvPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_bfv_count"));
    		int ballHundredPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_ball_hundred_count"));
    		int returnBendPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_return_bend_count"));
    		int bellPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_bell_count"));
    		int squarePiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_square_count"));
    		int reducerPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_reducer_count"));
    		int inwardPipePiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_inward_pipe_count"));
    		int fortyFivePiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_forty_five_count"));
    		int ninetyPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_ninety_count"));
    		int roadRampPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_roadramp_count"));
    		int enlargementPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_enlargement_count"));
    		int teeLinePiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_teeline_count"));
    		int teeBranchPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_teebranch_count"));
    		int manifoldPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_manifold_count"));
    		int screenPiece = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_screen_count"));
    		
    		// Each count is weighted by its fitting's factor and summed; fittings_total_count
    		// plays no part here. Two ninety fittings and one gate give 2 * 0.51 + 0.14 = 1.16.
    		this.fittingsLengthFactor = (double)globePiece * 5.8;
    		this.fittingsLengthFactor += (double)gatePiece * 0.14;
    		this.fittingsLengthFactor += (double)plugPiece * 0.72;
    		this.fittingsLengthFactor += (double)anglePiece * 1.75;
    		this.fittingsLengthFactor += (double)checkPiece * 1.2;
    		this.fittingsLengthFactor += (double)bfvPiece * 0.77;
    		this.fittingsLengthFactor += (double)ballHundredPiece * 0.05;
    		this.fittingsLengthFactor += (double)returnBendPiece * 0.85;
    		this.fittingsLengthFactor += (double)bellPiece * 0.24;
    		this.fittingsLengthFactor += (double)squarePiece * 0.27;
    		this.fittingsLengthFactor += (double)reducerPiece * 0.3;
    		this.fittingsLengthFactor += (double)inwardPipePiece * 0.78;
    		this.fittingsLengthFactor += (double)fortyFivePiece * 0.29;
    		this.fittingsLengthFactor += (double)ninetyPiece * 0.51;
    		this.fittingsLengthFactor += (double)roadRampPiece * 5.75;
    		this.fittingsLengthFactor += (double)enlargementPiece * 1.0;
    		this.fittingsLengthFactor += (double)teeLinePiece * 0.34;
    		this.fittingsLengthFactor += (double)teeBranchPiece * 1.02;
    		this.fittingsLengthFactor += (double)manifoldPiece * 1.5;
    		this.fittingsLengthFactor += (double)screenPiece * 1.3;
        }
        
        // reload materials
		this.loadMaterials();
		
        // set actual diameter
        actualDiameter = actualValues[materialPickerPointer][diameterPickerPointer];
    
        // set display diameter
        displayDiameter = displayValues[materialPickerPointer][diameterPickerPointer];
            
        // set lower actual diameter
        if(diameterPickerPointer == 0)
        {
        	// Pointer 0 has no smaller size, so the lower column repeats the selected diameter.
        	lowerActualDiameter = actualDiameter;
        	lowerDisplayDiameter = displayDiameter;
        }
        else
        {
        	lowerActualDiameter = actualValues[materialPickerPointer][diameterPickerPointer - 1];
        	lowerDisplayDiameter = displayValues[materialPickerPointer][diameterPickerPointer - 1];
        }
        
      //set higher actual diameter
        String[] tempArr = displayValues[materialPickerPointer];
        // At the last index there is no larger size, so the higher column repeats the selected
        // diameter.
        if(diameterPickerPointer == tempArr.length - 1)
        {
        	higherActualDiameter = actualDiameter;
        	higherDisplayDiameter = displayDiameter;
        }
        else
        {
        	higherActualDiameter = actualValues[materialPickerPointer][diameterPickerPointer + 1];
        	higherDisplayDiameter = displayValues[materialPickerPointer][diameterPickerPointer + 1];
        }
        
        // calculate
        recalculate();
        
        // update text views
        pipeDetailsTextView.setText(decimalFormat.format(pipeLength) + " ft " + material);
        flowRateTextView.setText(decimalFormat.format(flowRate) + " gpm");
        lowerDiameterTextView.setText(lowerDisplayDiameter + "\"");
        selectedDiameterTextView.setText(displayDiameter + "\"");
        higherDiameterTextView.setText(higherDisplayDiameter + "\"");
        
        // update velocity text views
        lowerDiameterVelocityTextView.setText(decimalFormat.format(lowerVelocity) + " ft/s");
        selectedDiameterVelocityTextView.setText(decimalFormat.format(selectedVelocity) + " ft/s");
        higherDiameterVelocityTextView.setText(decimalFormat.format(higherVelocity) + " ft/s");
        
        // update loss text views
        if(lowerTotalLoss == 0.0)
        {
        	// A zero total, as with no flow or no length, would divide by zero in the percentages,
        	// so n/a is shown instead.
        	lowerDiameterPipeLossTextView.setText("(0.0 n/a)");
        	lowerDiameterFittingsLossTextView.setText("(0.0 n/a)");
        }
        else
        {
	        // Each share is that loss over the total times 100; with 8.08 of 12.95, the pipe loss
	        // shows 62.4%.
	        lowerDiameterPipeLossTextView.setText(
	        		decimalFormat.format(lowerPipeLoss) + 
	        		" (" + decimalFormat.format((lowerPipeLoss / lowerTotalLoss) * 100) + "%)");
	        lowerDiameterFittingsLossTextView.setText(
	        		decimalFormat.format(lowerFittingsLoss) + 
	        		" (" + decimalFormat.format((lowerFittingsLoss / lowerTotalLoss) * 100) + "%)");
        }
        
        if(selectedTotalLoss == 0)
        {
        	selectedDiameterPipeLossTextView.setText("(0.0 n/a)");
        	selectedDiameterFittingsLossTextView.setText("(0.0 n/a)");
        }
        else
        {
        	selectedDiameterPipeLossTextView.setText(
	        		decimalFormat.format(selectedPipeLoss) +
	        		" (" + decimalFormat.format((selectedPipeLoss / selectedTotalLoss) * 100) + "%)");
        	selectedDiameterFittingsLossTextView.setText(
	        		decimalFormat.format(selectedFittingsLoss) +
	        		" (" + decimalFormat.format((selectedFittingsLoss / selectedTotalLoss) * 100) + "%)");
        }
        
        if(higherTotalLoss == 0)
        {
        	higherDiameterPipeLossTextView.setText("(0.0 n/a)");
        	higherDiameterFittingsLossTextView.setText("(0.0 n/a)");
        }
        else
        {
	        higherDiameterPipeLossTextView.setText(
	        		decimalFormat.format(this.higherPipeLoss) +
	        		" (" + decimalFormat.format((higherPipeLoss / higherTotalLoss) * 100) + "%)");
	        higherDiameterFittingsLossTextView.setText(
	        		decimalFormat.format(this.higherFittingsLoss) +
	        		" (" + decimalFormat.format((higherFittingsLoss/ higherTotalLoss) * 100) + "%)");
        }
        
        // Management is stopped before each close, so the activity does not later act on a closed
        // cursor.
        stopManagingCursor(pumpDataCursor);
        pumpDataCursor.close();
        stopManagingCursor(toolCursor);
        toolCursor.close();
	}
	
	// updates view badges as needed
	public void refreshTabs()
	{
		// Reads the stored fittings total for this row; like the cursors in updateViews, this one
		// is read in place.
		Cursor pumpDataCursor = DatabaseAccess.getInstance(this).findPipeTool(rowId);
		int fittingsCount = pumpDataCursor.getInt(pumpDataCursor.getColumnIndexOrThrow("fittings_total_count"));
		pumpDataCursor.close();
		
		// Rebinding the singleton on each call points it at this activity's current tab widget,
		// also after the activity is recreated.
		BadgeTabManager.initialize((BadgeTabWidget)findViewById(android.R.id.tabs));
		// Tab index 1 is the Fittings tab, so its badge shows the number of fittings.
		BadgeTabManager.getInstance().setTabBadge(fittingsCount, 1);
		
	    // On tablet layouts the results table is refreshed here as well, so badges and results
	    // change together.
	    if(getResources().getBoolean(R.bool.isTablet))
	    	this.updateViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// lock the screen to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// instantiate row id
		rowId = (savedInstanceState == null) ? null : (Long)savedInstanceState.getSerializable("_id");
		if(rowId == null)
		{
			Bundle extras = getIntent().getExtras();
			rowId = (extras != null) ? extras.getLong("_id") : null;
		}
		
		// query tool data
		startManagingCursor(DatabaseAccess.getInstance(this).findProject(rowId));
		
		// instantiate decimal format objects
		this.decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		if(decimalFormat instanceof DecimalFormat)
		{
			decimalFormat.setDecimalSeparatorAlwaysShown(false);
			decimalFormat.setGroupingUsed(true);
			decimalFormat.setMinimumFractionDigits(0);
			decimalFormat.setMaximumFractionDigits(1);
		}
		
		// Same settings with no fraction digits, so 12.7 shows as 13.
		this.wholeNumberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		if(wholeNumberFormat instanceof DecimalFormat)
		{
			wholeNumberFormat.setDecimalSeparatorAlwaysShown(false);
			wholeNumberFormat.setGroupingUsed(true);
			wholeNumberFormat.setMinimumFractionDigits(0);
			wholeNumberFormat.setMaximumFractionDigits(0);
		}
	    
	    // set up layout
	    setContentView(R.layout.pipe_tabs_layout);
	    // Starts at the first tab; setupTabs then calls onTabChanged, which sets it again.
	    currentTabIndex = 0;
    	
    	// set up title font
    	TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
    	titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FRADM.TTF"));
	    titleTextView.setTextSize(22);
	    
	    // setupTabs comes after setContentView and the title setup because onTabChanged, called
	    // from it, writes to titleTextView.
	    this.setupTabs(savedInstanceState);
	    
	    // Restores the tab saved in onSaveInstanceState; the listener is already attached by now,
	    // so onTabChanged swaps the fragment and the title.
	    if(savedInstanceState != null)
	          tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
	    
	    setupCeButton();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The row id is still null when onCreate found neither saved state nor extras, so it is
		// read again here.
		if(rowId == null)
		{
			Bundle extras = getIntent().getExtras();
			rowId = (extras != null) ? extras.getLong("_id") : null;
		}
		
	    // On tablet layouts the results are recomputed from the stored row each time the activity
	    // resumes.
	    if(getResources().getBoolean(R.bool.isTablet))
	    	this.updateViews();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The tag saved here is what onCreate passes to setCurrentTabByTag.
		outState.putString("tab", tabHost.getCurrentTabTag());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	/* method onTabChanged */
	@Override
	public void onTabChanged(String tabId)
	{
		// Each tab's fragment is created once, on its first selection, added under the tab's tag
		// and kept in its TabInfo. Later selections reuse that instance.
		TabInfo newTabInfo = tabInfos.get(tabId);
		// Reselecting the current tab skips the fragment swap, but refreshTabs below still runs.
		if(currentTabInfo != newTabInfo)
		{
			android.support.v4.app.FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			// The old fragment is detached rather than removed, so its instance stays in its
			// TabInfo for the next attach.
			if(currentTabInfo != null && currentTabInfo.fragment != null)
				ft.detach(currentTabInfo.fragment);
			if(newTabInfo != null)
			{
				if(newTabInfo.fragment == null)
				{
					newTabInfo.fragment = Fragment.instantiate(this, newTabInfo.fragmentClass.getName(), newTabInfo.args);
					ft.add(R.id.realtabcontent, newTabInfo.fragment, newTabInfo.tag);
				}
				else
				{
					ft.attach(newTabInfo.fragment);
				}
			}
			
			currentTabInfo = newTabInfo;
			ft.commit();
			// The transaction runs at once instead of on a later main-loop pass.
			this.getSupportFragmentManager().executePendingTransactions();
			
			TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
			// currentTabIndex is what PipeCeButtonListener uses to choose which tab to reselect.
			if(tabId == "Tab1")
			{
				titleTextView.setText("Pipe Flow");
				this.currentTabIndex = 0;
			}
			else if(tabId == "Tab2")
			{
				titleTextView.setText("Fittings");
				this.currentTabIndex = 1;
			}
			else if(tabId == "Tab3")
			{
				titleTextView.setText("Results");
				this.currentTabIndex = 2;
			}
		}
	    
	    // Runs on every call, including the first one from setupTabs, so badges and tablet results
	    // follow each tab change.
	    refreshTabs();
	}
}
