/*
 * Holds the state and persistence for a form with a material wheel, a diameter wheel that depends
 * on the material, and four numeric fields. Every change is written straight into one record
 * through DatabaseAccess. onActivityCreated builds the material, C-factor and diameter tables from
 * resources and attaches this package's listeners. onResume must run after it: it loads the
 * record's indexes and values, positions both wheels and fills the fields. The helper classes read
 * and write the package-access fields directly, and column names come from overridable getters.
 */
package com.selrarex.riteflo.discharge;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarex.riteflo.ListResourceIds;
import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.TDHTabController;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.helpers.LocationCallback;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

/**
 * Fields left at package access are shared with the adapters and listeners in this package.
 */
public class DischargeFragmentBase extends Fragment {	WheelView materialPicker;
	WheelView diameterPicker;
	EditText field1Input;
	EditText field2Input;
	EditText field3Input;
	EditText field4Input;
	Button altitudeButton;
	
	/**
	 * materialKeys keep the raw resource strings used for the reflection lookup. materialLabels
	 * hold the display text at the same indexes.
	 */
	String[] materialKeys;
	String[] materialLabels;
	private int[] cFactorValues;
	/**
	 * Both tables are indexed [material][diameter] in parallel, and a material's row stays null if
	 * its resource lookup failed.
	 */
	String[][] diameterLabels;
	private float[][] diameterValues;

	/**
	 * DiameterAdapter reads materialIndex to pick which row of diameter labels it shows.
	 */
	int materialIndex;
	private int diameterIndex;

	private String selectedMaterial;
	private int selectedCFactor;
	private String selectedDiameter;
	private float selectedDiameterValue;
	/**
	 * These four values back fields 1 to 4. onResume loads them and the focus listeners update
	 * them.
	 */
	float staticDischarge;
	float flowRate;
	float pipeLength;
	float pressureHead;
	/**
	 * Filled from the "_id" argument in onResume. It must be set before any save, because the save
	 * methods take a primitive long.
	 */
	public Long recordId;
	/**
	 * The scroll listeners set this flag when a drag starts, and both save methods clear it. While
	 * it is true, MaterialChangeListener does not rebuild the diameter wheel.
	 */
	boolean wheelScrolling = false;

	DecimalFormat displayFormat;
	DecimalFormat editFormat;

	LocationCallback altitudeCallback = new AltitudeLocationListener(this);

	/**
	 * Reads the wheel position and looks up its size value and label for the current material. It
	 * then writes the pointer, actual and display diameter columns. The position must lie inside
	 * diameterLabels[materialIndex].
	 */
	final void saveDiameterSelection() {
    	wheelScrolling = false;

		diameterIndex = diameterPicker.getCurrentItem();
    	selectedDiameterValue = diameterValues[materialIndex][diameterIndex];
    	selectedDiameter = diameterLabels[materialIndex][diameterIndex];
		saveIntValue(recordId, this.getDiameterPointerColumn(), diameterIndex);
		saveDoubleValue(recordId, this.getActualDiameterColumn(), selectedDiameterValue);
		saveStringValue(recordId, this.getDisplayDiameterColumn(), selectedDiameter);			    		
	    if (getResources().getBoolean(R.bool.isTablet)) {
	        this.refreshTabs();
	    }
	}
	
	/**
	 * Order matters here: selectedDiameter still holds the previous material's label when
	 * findDiameterIndex runs, so the new material starts near the old size.
	 */
	final void saveMaterialSelection() {
    	wheelScrolling = false;

    	materialIndex = materialPicker.getCurrentItem();
    	selectedMaterial = materialLabels[materialIndex];
    	selectedCFactor = cFactorValues[materialIndex];
    	
    	saveIntValue(recordId, this.getMaterialPointerColumn(), materialIndex);
    	saveStringValue(recordId, this.getMaterialColumn(), selectedMaterial);
    	saveIntValue(recordId, this.getCFactorColumn(), selectedCFactor);	
    	// Worked example: with an old label "2" and new labels "1","1.5","2","3", the search
    	// returns 2. That is not the last position, so it stays 2.
    	diameterIndex = findDiameterIndex(materialIndex, selectedDiameter);
		// When the index lands on the last entry, it is moved back two places, but not below 0.
		// For example, labels "1","1.5","2","3" with an old "4" give 3, which becomes 1.
		if (diameterValues[materialIndex].length == diameterIndex + 1) {
	    	diameterIndex = Math.max(0, diameterIndex - 2);    		
		}
    	// Rebuilds the diameter wheel at the adjusted index and saves that selection, so the
    	// diameter columns follow the new material.
    	setupDiameterPicker(diameterPicker, diameterLabels, materialPicker.getCurrentItem());
		// Refresh screen 
	    if (getResources().getBoolean(R.bool.isTablet)) {
	        this.refreshTabs();
	    }	    	
	}

	// Returns the first diameter at least as large as the current one, else the last checked position
	private int findDiameterIndex(int materialIndex, String currentDiameter) {
		// The current label and every label checked must parse as floats, or this throws
		// NumberFormatException.
		float currDiameter = Float.parseFloat(currentDiameter);
		int foundIndex = 0;
		String[] diameters = diameterLabels[materialIndex];
		// The loop stops before the last label, so that label is never compared. With no match the
		// result is length − 1, and an empty or one-item list gives 0.
		for (int i = 0; i < diameters.length - 1; i++) {
			if (Float.parseFloat(diameters[i]) >= currDiameter) {
				return i;
			}
			foundIndex++;
		}
		return foundIndex;
	}

	/**
	 * Sets a new adapter each time so the wheel rereads the item count for materialIndex.
	 * diameterIndex must already be valid for that material.
	 */
	void setupDiameterPicker(WheelView picker, String[][] labels, int materialIndex) {
		picker.setViewAdapter(new DiameterAdapter(this, getActivity()));
		picker.setVisibleItems(3);
		picker.setCurrentItem(diameterIndex);
		
		// Saving here means every rebuild, including the one in onResume, rewrites the three
		// diameter columns.
		saveDiameterSelection();
	}	
	
	/**
	 * These column getters return discharge-side names, and a subclass can override them to point
	 * the same logic at other columns.
	 */
	public String getMaterialColumn() {
		return "discharge_material";
	}
	
	public String getCFactorColumn() {
		return "discharge_c_factor";
	}

	public String getActualDiameterColumn() {
		return "discharge_actual_diameter";
	}
	
	public String getDisplayDiameterColumn() {
		return "discharge_display_diameter";
	}
	
	public String getStaticDischargeColumn() {
		return "discharge_static_discharge";
	}
	
	public String getFlowRateColumn() {
		return "discharge_flow_rate";
	}

	public String getPipeLengthColumn() {
		return "discharge_pipe_length";
	}

	public String getPressureHeadColumn() {
		return "discharge_pressure_head";
	}

	/**
	 * Callers read columns straight from the returned cursor and close it themselves.
	 */
	public Cursor getRecordCursor() {
        return DatabaseAccess.getInstance(getActivity()).findTdhToolDetails(recordId);
	}
	
	/**
	 * Casts the host activity, so the fragment must sit in a TDHTabController, or this throws
	 * ClassCastException. Every caller in this package invokes it only on tablets.
	 */
	public void refreshTabs() {
		((TDHTabController)getActivity()).refreshResults();
	}
	
	/**
	 * Callers must recycle the returned TypedArray, as onActivityCreated does.
	 */
	public TypedArray getMaterialsList() {
		return getResources().obtainTypedArray(R.array.materialsList);
	}

	public TypedArray getCFactorsList() {
		return getResources().obtainTypedArray(R.array.cFactorsList);
	}

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

    	if (container == null) {
    		return null;
    	}
    	LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.piping_view_controller_layout, container, false);
		return rootView;           	    
    }

	/**
	 * The base class uses suction titles, and DischargeFragment overrides this with discharge
	 * ones.
	 */
	public void setupFieldTitles() {
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/framd.ttf");

        TextView title1 = (TextView) getView().findViewById(R.id.field1Title);
        title1.setTypeface(font);
        title1.setTextSize(16);
        title1.setText(R.string.suction_field_1_title);

        TextView title2 = (TextView) getView().findViewById(R.id.field2Title);
        title2.setTypeface(font);
        title2.setTextSize(16);
        title2.setText(R.string.suction_field_2_title);        

        TextView title3 = (TextView) getView().findViewById(R.id.field3Title);
        title3.setTypeface(font);
        title3.setTextSize(16);
        title3.setText(R.string.suction_field_3_title);        

        TextView title4 = (TextView) getView().findViewById(R.id.field4Title);
        title4.setTypeface(font);
        title4.setTextSize(16);
        title4.setText(R.string.suction_field_4_title);        
	}


	/**
	 * Copies the flow rate to the suction side only while the suction head, pipe length and
	 * altitude are still 0 and its flow rate is 0 or the one copied before (the discharge flow
	 * still stored). An untouched suction side follows this value; any suction entry is left alone.
	 */
	public void updateSuctionFlowRate(double flowRate) {
		// Worked example: suction flow 50 and stored discharge flow 50 (an earlier copy), with
		// every other suction value 0. A new entry of 60 then sets the suction flow to 60. A
		// suction flow of 45 would block the copy.
		Cursor job = getRecordCursor();
		getActivity().startManagingCursor(job);
		double suctionHead = job.getFloat(job.getColumnIndexOrThrow("suction_head"));
		double suctionFlowRate = job.getFloat(job.getColumnIndexOrThrow("suction_flow_rate"));
		double suctionPipeLength = job.getFloat(job.getColumnIndexOrThrow("suction_pipe_length"));
		double suctionAltitude = job.getFloat(job.getColumnIndexOrThrow("suction_altitude"));
		double dischargeFlowRate = job.getFloat(job.getColumnIndexOrThrow("discharge_flow_rate"));
		// The values are read as floats and compared exactly, so a copied value matches only if it
		// is bit-for-bit equal.
		if ((suctionHead == 0) && (suctionFlowRate == 0 || suctionFlowRate == dischargeFlowRate) && (suctionPipeLength == 0) && (suctionAltitude == 0)) {
	        DatabaseAccess.getInstance(getActivity()).updateTdhToolDouble(this.recordId, "suction_flow_rate", flowRate);		        
		}
    	getActivity().stopManagingCursor(job);
    	job.close();
	}


	/**
	 * Every save, of any type, also writes 1 to active_tdh_tool through updateProjectInt with the
	 * same id.
	 */
	public void saveDoubleValue(long id, String columnName, double value) {
		DatabaseAccess.getInstance(getActivity()).updateTdhToolDouble(id, columnName, value);

		DatabaseAccess.getInstance(getActivity()).updateProjectInt(id, "active_tdh_tool", 1);
	}
	
	public void saveIntValue(long id, String columnName, int value) {
		DatabaseAccess.getInstance(getActivity()).updateTdhToolInt(id, columnName, value);

		DatabaseAccess.getInstance(getActivity()).updateProjectInt(id, "active_tdh_tool", 1);
	}
	
	public void saveStringValue(long id, String columnName, String value) {
		DatabaseAccess.getInstance(getActivity()).updateTdhToolString(id, columnName, value);

		DatabaseAccess.getInstance(getActivity()).updateProjectInt(id, "active_tdh_tool", 1);
	}

	/**
	 * The pointer columns store wheel positions, and onResume reads them back to restore both
	 * wheels.
	 */
	public String getMaterialPointerColumn() {
		return "discharge_material_picker_pointer";
	}

	public String getDiameterPointerColumn() {
		return "discharge_diameter_picker_pointer";
	}
	
	/**
	 * Needs getView() to be non-null, so onCreateView must have returned a view.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);

		// displayFormat groups thousands for showing, so 1234.5678 becomes "1,234.568". editFormat
		// writes "1234.568", which Float.parseFloat can read back, while it rejects the comma.
		displayFormat = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
		if (displayFormat instanceof DecimalFormat) {
			displayFormat.setDecimalSeparatorAlwaysShown(false);
			displayFormat.setGroupingUsed(true);
			displayFormat.setMinimumFractionDigits(0);
			displayFormat.setMaximumFractionDigits(3);
		}

		editFormat = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
		if (editFormat instanceof DecimalFormat) {
			editFormat.setDecimalSeparatorAlwaysShown(false);
			editFormat.setGroupingUsed(false);
			editFormat.setMinimumFractionDigits(0);
			editFormat.setMaximumFractionDigits(3);
		}

		// This virtual call lets a subclass such as DischargeFragment supply its own titles.
		setupFieldTitles();	
				
		TypedArray materialsArray = getMaterialsList();
    	materialKeys = new String[materialsArray.length()];
    	materialLabels = new String[materialsArray.length()];
		for (int i = 0; i < materialsArray.length(); i++) {
			// Underscores become spaces for display. A key that turns into "HDPE SDR 32 5" is
			// shown as "HDPE SDR 32.5" instead.
			String materialLabel = materialsArray.getString(i).replace('_', ' ');
			if (materialLabel.equalsIgnoreCase("HDPE SDR 32 5")) {
				materialLabel = "HDPE SDR 32.5";
			}
			materialLabels[i] = materialLabel;
    		materialKeys[i] = materialsArray.getString(i);
    	}
    	materialsArray.recycle();

    	// C-factors match materials by index, and an item that cannot be read as an integer
    	// becomes 0.
    	TypedArray cFactorArray = getCFactorsList();
    	cFactorValues = new int[cFactorArray.length()];
		for (int i = 0; i < cFactorArray.length(); i++) {
			cFactorValues[i] = cFactorArray.getInteger(i, 0);
    	}
    	cFactorArray.recycle();
    	
    	// create list of pipe sizes for each material
    	diameterLabels = new String[materialKeys.length][];
    	diameterValues = new float[materialKeys.length][];
    	String fieldName = "";
    	Field arrayIdField = null;
    	// For key K, reflection reads the static int fields K + "DisplayValues" and K +
    	// "ActualValues" from ListResourceIds as array resource ids. Any failure is printed, that
    	// material's rows stay null, and the loop goes on.
    	for (int i = 0; i < materialKeys.length; i++) {
    		try {
    	    	selectedMaterial = materialLabels[i]; 
    	    	fieldName = materialKeys[i] + "DisplayValues";
    			arrayIdField = ListResourceIds.class.getField(fieldName);
    			TypedArray displayArray= getResources().obtainTypedArray(arrayIdField.getInt(null));
    			fieldName = materialKeys[i] + "ActualValues";
    			arrayIdField = ListResourceIds.class.getField(fieldName);
    			TypedArray valuesArray= getResources().obtainTypedArray(arrayIdField.getInt(null));
    			String[] displayIds = new String[displayArray.length()];
    			// Both arrays are sized by the display list, so the actual values are read at the
    			// same positions.
    			float[] actualIds = new float[displayArray.length()];
    			for (int j = 0; j < displayArray.length(); j++)
    			{
    				displayIds[j] = displayArray.getString(j);
    				actualIds[j] = valuesArray.getFloat(j, 0);
            	}
    			diameterLabels[i] = displayIds;
    			diameterValues[i] = actualIds;
    			displayArray.recycle();
    			valuesArray.recycle();
    		} 
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	// The material wheel gets its adapter now. The diameter wheel gets its adapter in
    	// onResume, through setupDiameterPicker.
    	materialPicker = (WheelView) getView().findViewById(R.id.materialPicker);
    	materialPicker.setVisibleItems(3);
        materialPicker.setViewAdapter(new MaterialAdapter(this, getActivity()));

    	diameterPicker = (WheelView) getView().findViewById(R.id.diameterPicker);
    	diameterPicker.setVisibleItems(3);
    	diameterPicker.addScrollingListener(new DiameterScrollListener(this));
		
    	// The change listener handles changes outside a drag, while the scroll listener saves once
    	// a drag ends.
    	materialPicker.addChangingListener(new MaterialChangeListener(this));
    	materialPicker.addScrollingListener(new MaterialScrollListener(this));

        field1Input = (EditText) getView().findViewById(R.id.editField1);
		field2Input = (EditText) getView().findViewById(R.id.editField2);
		field3Input = (EditText) getView().findViewById(R.id.editField3);
		field4Input = (EditText) getView().findViewById(R.id.editField4);

    	// The focus listeners switch between edit and display formats and save when focus is lost.
    	// The editor listeners move Next on to the following field.
    	field1Input.setOnFocusChangeListener(new Field1FocusListener(this));
    	field1Input.setOnEditorActionListener(new Field1EditorActionListener(this));
		field2Input.setOnFocusChangeListener(new Field2FocusListener(this));
		field2Input.setOnEditorActionListener(new Field2EditorActionListener(this));
		field3Input.setOnFocusChangeListener(new Field3FocusListener(this));
		field3Input.setOnEditorActionListener(new Field3EditorActionListener(this));
		field4Input.setOnFocusChangeListener(new Field4FocusListener(this));
		field4Input.setOnEditorActionListener(new Field4EditorActionListener(this));       
	}

    @Override
    public void onResume() {
    	super.onResume();

        // Read from the arguments only the first time, so later resumes keep the same record.
        if (recordId == null) {
        	recordId = getArguments().getLong("_id");
        } 

        Cursor job = getRecordCursor();
		getActivity().startManagingCursor(job);
		// When the cursor is null, the fields keep their current values.
		if (job != null) {
			materialIndex = job.getInt(job.getColumnIndexOrThrow(getMaterialPointerColumn()));
			diameterIndex = job.getInt(job.getColumnIndexOrThrow(getDiameterPointerColumn()));	
			staticDischarge = job.getFloat(job.getColumnIndexOrThrow(getStaticDischargeColumn()));
			flowRate = job.getFloat(job.getColumnIndexOrThrow(getFlowRateColumn()));
			pipeLength = job.getFloat(job.getColumnIndexOrThrow(getPipeLengthColumn()));
			pressureHead = job.getFloat(job.getColumnIndexOrThrow(getPressureHeadColumn()));
		}
    	// materialIndex and diameterIndex must lie inside the tables built in onActivityCreated.
    	selectedMaterial = materialLabels[materialIndex]; 
    	selectedCFactor = cFactorValues[materialIndex]; 
    	materialPicker.setCurrentItem(materialIndex);
    	// Positions the diameter wheel at the stored index and writes the diameter columns back
    	// from it.
    	setupDiameterPicker(diameterPicker, diameterLabels, materialPicker.getCurrentItem());
    	selectedDiameterValue = diameterValues[materialIndex][diameterIndex];
    	selectedDiameter = diameterLabels[materialIndex][diameterIndex]; 

    	// Fields show the grouped display format until they get focus.
    	field1Input.setText(displayFormat.format(staticDischarge));
		field2Input.setText(displayFormat.format(flowRate));
		field3Input.setText(displayFormat.format(pipeLength));
		field4Input.setText(displayFormat.format(pressureHead));

		getActivity().stopManagingCursor(job);
		job.close();
    }	 
}
