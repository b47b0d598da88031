/*
 * Shows and edits a pump record's three stored conditions (flow rate, TDH and NPSHA) plus three
 * solids check boxes. onActivityCreated builds two US-locale number formats, styles the titles and
 * hooks a focus listener and an editor-action listener onto each field; onResume then loads the
 * record and fills the fields and boxes. Listeners such as FlowRateFocusListener read and write
 * the package-visible floats, fields and formats directly, and call saveCondition to write an edit
 * back and refreshTabs to update the host on tablets.
 */
package com.selrarex.riteflo.discharge;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.PumpTabController;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.text.DecimalFormat;
import java.util.Locale;

public class PumpInputsFragment extends Fragment {
	private CheckBox lowSolidsCheckBox; private CheckBox mediumSolidsCheckBox; private CheckBox highSolidsCheckBox;
	public Long pumpRecordId;
	/**
	 * Holds the last loaded or committed value for each field; focus listeners write these, and
	 * onResume overwrites them from the database.
	 */
	float flowRate;
	EditText flowRateField;
	float tdh;
	EditText tdhField;
	float npsh;
	EditText npshField;
	
	/**
	 * groupedFormat adds thousands separators for display, and plainFormat leaves them out for
	 * editing. Both allow up to three fraction digits and require none: 12345.6 becomes 12,345.6
	 * or 12345.6, and 2.0 becomes 2.
	 */
	DecimalFormat groupedFormat;	DecimalFormat plainFormat;
	
	private void setFieldTitles(){
		
		// The font is loaded from assets on each call and applied at 16 sp to all three titles.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/framd.ttf");
		TextView titleField = (TextView) getView().findViewById(R.id.field1Title);
		titleField.setTypeface(tf);
		titleField.setTextSize(16);
		titleField.setText(R.string.pump_tool_field_1_title);
		titleField = (TextView) getView().findViewById(R.id.field2Title);
		titleField.setTypeface(tf);
		titleField.setTextSize(16);
		titleField.setText(R.string.pump_tool_field_2_title);
		titleField = (TextView) getView().findViewById(R.id.field3Title);
		titleField.setTypeface(tf);
		titleField.setTextSize(16);
		titleField.setText(R.string.pump_tool_field_3_title);
		

	}

	/**
	 * The caller owns the returned cursor and must close it, as onResume does.
	 */
	public Cursor queryRecord(){
		DatabaseAccess dba = DatabaseAccess.getInstance(getActivity());
		Cursor flowCursor = dba.findPumpTool(pumpRecordId);
		return flowCursor;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
		if (container == null) {
		return null;
	}
	return (LinearLayout) inflater.inflate(
			R.layout.pump_inputs_controller_layout, container, false);
	}
	/**
	 * Writes the value into the named pump tool column, then sets active_pump_tool to 1 using the
	 * same record id, so any saved edit marks the tool active.
	 */
	public void saveCondition(long recordId,String conditionString, double value){
		DatabaseAccess.getInstance(getActivity()).updatePumpToolDouble(recordId, conditionString,value);
		DatabaseAccess.getInstance(getActivity()).updateProjectInt(recordId,"active_pump_tool",1);
	}
	
	public void refreshTabs(){
		// The host activity must be a PumpTabController, or this cast throws ClassCastException.
		PumpTabController ptc = (PumpTabController) getActivity();
		ptc.updateDisplay();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
		// Locale.US fixes the decimal point as . and grouping as , whatever the device locale,
		// which keeps plainFormat's output parseable by Float.parseFloat.
		groupedFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		if (groupedFormat instanceof DecimalFormat) {
			((DecimalFormat) groupedFormat).setDecimalSeparatorAlwaysShown(false);
			((DecimalFormat) groupedFormat).setGroupingUsed(true);
			((DecimalFormat) groupedFormat).setMinimumFractionDigits(0);
			((DecimalFormat) groupedFormat).setMaximumFractionDigits(3);
		}
		plainFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		if (plainFormat instanceof DecimalFormat) {
			((DecimalFormat) plainFormat).setDecimalSeparatorAlwaysShown(false);
			((DecimalFormat) plainFormat).setGroupingUsed(false);
			((DecimalFormat) plainFormat).setMinimumFractionDigits(0);
			((DecimalFormat) plainFormat).setMaximumFractionDigits(3);
		}
		setFieldTitles();
		// Listeners are attached once here and persist across resumes, which only refresh the
		// text.
		flowRateField = (EditText) getView().findViewById(R.id.editField1); 
		tdhField = (EditText) getView().findViewById(R.id.editField2);
		npshField = (EditText) getView().findViewById(R.id.editField3);
		
		flowRateField.setOnFocusChangeListener(
		new FlowRateFocusListener(this));
		flowRateField.setOnEditorActionListener(
		new FieldFocusAdvanceListener(this));
		tdhField.setOnFocusChangeListener(
		new TdhConditionFocusListener(this));
		// Next on flow rate moves to TDH through FieldFocusAdvanceListener; the TDH and NPSHA
		// fields have their own handlers.
		tdhField.setOnEditorActionListener(
		new FocusNextFieldEditorListener(this));
		npshField.setOnFocusChangeListener(
		new NpshaConditionFocusListener(this));
		npshField.setOnEditorActionListener(
		new FocusBaseLayoutOnDoneListener(this));
	}
	
	@Override
	public void onResume() {
	super.onResume();
	// Same fallback as PumpChartFragment.onCreate: the _id argument is read only when the field
	// was not set directly.
	if (pumpRecordId == null) {
	Bundle args = getArguments();
	pumpRecordId = args.getLong("_id");
	}
	Cursor flowData = queryRecord();
	getActivity().startManagingCursor(flowData);
	if (flowData != null) {
		flowRate = flowData.getFloat(flowData.getColumnIndexOrThrow("flow_rate_condition"));
		tdh = flowData.getFloat(flowData.getColumnIndexOrThrow("tdh_condition"));
		npsh = flowData.getFloat(flowData.getColumnIndexOrThrow("npsha_condition"));
	}
	
	// Text is refilled from the stored values on every resume, replacing whatever the fields held.
	flowRateField.setText(groupedFormat.format(flowRate));
	tdhField.setText(groupedFormat.format(tdh));
	npshField.setText(groupedFormat.format(npsh));
	
	lowSolidsCheckBox = (CheckBox) getView().findViewById(R.id.checkLowSolids);
	mediumSolidsCheckBox = (CheckBox) getView().findViewById(R.id.checkMediumSolids);
	highSolidsCheckBox = (CheckBox) getView().findViewById(R.id.checkHighSolids);
	
	int lowSolidsPreference = flowData.getInt(flowData.getColumnIndexOrThrow("water_condition"));
	int mediumSolidsPreference = flowData.getInt(flowData.getColumnIndexOrThrow("solids_condition"));
	int highSolidsPreference = flowData.getInt(flowData.getColumnIndexOrThrow("sound_condition"));

	// Only a stored 1 checks a box; 0 or any other value clears it.
	if(lowSolidsPreference == 1) {lowSolidsCheckBox.setChecked(true);} 
	else { lowSolidsCheckBox.setChecked(false); }
	if(mediumSolidsPreference == 1) {mediumSolidsCheckBox.setChecked(true);} 
	else { mediumSolidsCheckBox.setChecked(false); }
	if(highSolidsPreference == 1) {highSolidsCheckBox.setChecked(true);} 
	else { highSolidsCheckBox.setChecked(false); }
	getActivity().stopManagingCursor(flowData);
	flowData.close();
	}
}
