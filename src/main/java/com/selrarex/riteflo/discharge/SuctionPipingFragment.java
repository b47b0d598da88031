/*
 * Connects DischargeFragmentBase to the suction-side columns and to the suction material and
 * C-factor arrays, and shows the altitude button. When the suction flow rate changes, it copies
 * that rate to the discharge side as long as the discharge inputs are still untouched.
 */
package com.selrarex.riteflo.discharge;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.helpers.LocationFinder;

public class SuctionPipingFragment extends DischargeFragmentBase {

	@Override
	public String getMaterialColumn() {
		return "suction_material";
	}

	@Override
	public String getCFactorColumn() {
		return "suction_c_factor";
	}

	@Override
	public String getActualDiameterColumn() {
		return "suction_actual_diameter";
	}

	@Override
	public String getDisplayDiameterColumn() {
		return "suction_display_diameter";
	}

	@Override
	public String getStaticDischargeColumn() {
		return "suction_head";
	}

	@Override
	public String getFlowRateColumn() {
		return "suction_flow_rate";
	}

	@Override
	public String getPipeLengthColumn() {
		return "suction_pipe_length";
	}

	/**
	 * On this tab the base class's pressure-head slot is backed by suction_altitude.
	 */
	@Override
	public String getPressureHeadColumn() {
		return "suction_altitude";
	}

	/**
	 * Each call obtains a new TypedArray from resources; under the Android contract, the holder
	 * should recycle it.
	 */
	@Override
	public TypedArray getMaterialsList() {
		return this.getResources().obtainTypedArray(R.array.suctionMaterialsList);
	}

	@Override
	public TypedArray getCFactorsList() {
		return this.getResources().obtainTypedArray(R.array.suctionCFactorsList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) { return null; }
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.piping_view_controller_layout, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the suction tab has the altitude button: its field 4 is the altitude.
		altitudeButton = (Button) getView().findViewById(R.id.altitude_button);
		altitudeButton.setVisibility(View.VISIBLE);
		// The button is disabled on tap so that repeated taps cannot start more lookups while one
		// is pending; the result goes to altitudeCallback.
		altitudeButton.setOnClickListener(view -> {
			altitudeButton.setEnabled(false);
			new LocationFinder(getActivity()).findLocation(getActivity(), altitudeCallback);
		});
	}

	/**
	 * Reads the discharge side of the same record and writes flowRate to discharge_flow_rate only
	 * when static discharge, pipe length and pressure head are all 0. The discharge flow must also
	 * be 0 or equal to suction_flow_rate. For example, with those three at 0 and a discharge flow
	 * of 0, the new rate is copied; with a discharge flow of 120 and a suction flow of 100,
	 * nothing is written.
	 */
	@Override
	public void updateSuctionFlowRate(double flowRate) {
		Cursor cursor = this.getRecordCursor();
		this.getActivity().startManagingCursor(cursor);

		double staticDischarge = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_static_discharge"));
		double dischargeFlowRate = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_flow_rate"));
		double pipeLength = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_pipe_length"));
		double pressureHead = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_pressure_head"));

		// copy the flow rate to the discharge side while it is still unset, or still holds the
		// suction flow copied before
		double suctionFlowRate = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_flow_rate"));
		// Both flow values come through getFloat, so a rate copied earlier compares equal here.
		if (staticDischarge == (double)0 &&
				(dischargeFlowRate == (double)0 || dischargeFlowRate == suctionFlowRate) &&
				pipeLength == (double)0 &&
				pressureHead == (double)0) {
			// Written to the row given by recordId, the same row getRecordCursor read.
			DatabaseAccess.getInstance(this.getActivity()).updateTdhToolDouble(recordId, "discharge_flow_rate", flowRate);
		}

		this.getActivity().stopManagingCursor(cursor);
		cursor.close();
	}

	/**
	 * Column names for the suction pickers' saved pointers, read by the base class.
	 */
	@Override
	public String getMaterialPointerColumn() {
		return "suction_material_picker_pointer";
	}

	@Override
	public String getDiameterPointerColumn() {
		return "suction_diameter_picker_pointer";
	}
}
