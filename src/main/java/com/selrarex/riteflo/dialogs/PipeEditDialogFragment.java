/*
 * Dialog for creating or editing one gravity pipe: its name, its slope and a material/diameter
 * pair chosen on two wheels. onCreateView sets defaults, loads any stored pipe, builds
 * per-material lookup tables from resources and wires helper listeners that call back into its
 * package fields. The selection is held as materialIndex and diameterIndex plus a derived name,
 * Manning value, diameter and label, which the update methods keep in step and savePipe writes to
 * the database. A pipe id of -1 means a new row is inserted on save.
 */
package com.selrarex.riteflo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrarex.riteflo.ListResourceIds;
import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.lang.reflect.Field;

import kankan.wheel.widget.WheelView;

public class PipeEditDialogFragment extends android.support.v4.app.DialogFragment {
	/**
	 * Row id from the arguments; -1 marks a pipe not yet stored, and savePipe replaces it with the
	 * inserted id.
	 */
	private Long pipeId;
	/**
	 * Owning gravity tool, used when inserting a new pipe and to stamp the tool's selected-pipe
	 * timestamp.
	 */
	private Long gravityToolId;

	private EditText pipeNameEdit;
	TextView slopeText;
	SeekBar slopeSeekBar;
	private Button seekLowerButton;
	private Button seekHigherButton;
	private Button doneButton;

	WheelView materialPicker;
	WheelView diameterPicker;
	/**
	 * Display labels, which can differ from materialNames (Metal is shown as Metal (Corr.)); the
	 * names build the reflected field names, the labels are shown and saved.
	 */
	String materialLabels[];
	String materialNames[];
	/**
	 * Manning coefficient per material, indexed like materialNames.
	 */
	private float[] manningsValues;
	// [materialIndex][diameterIndex]
	// data containers for materials and diameter wheels
	private float[][] diameterValues;
	/**
	 * A material's row stays null if its resource lookup failed in onCreateView.
	 */
	String[][] diameterLabels;
	/**
	 * Set while a wheel is scrolling; the diameter wheel is only refilled on a
	 * material change when no wheel is scrolling.
	 */
	boolean wheelScrolling = false;
	/**
	 * This field and the three below are derived from the two indexes and written by savePipe; the
	 * update methods refresh them.
	 */
	private String materialName;
	private float manningsValue;
	private float actualDiameter;
	private String diameterLabel;
	// current selections for saving back
	int materialIndex;
	private int diameterIndex;

	/**
	 * Copies a stored pipe's name, slope and wheel indexes into the view and does nothing for -1.
	 * It reads the cursor where it stands without moving it, and the cursor is handed to the
	 * target fragment's activity to manage.
	 */
	private void loadPipe() {
		// don't load a pipe that does not exist
		if (pipeId != -1) {
			Cursor pipeCursor = DatabaseAccess.getInstance(getActivity())
					.findGravityPipe(pipeId);
			getTargetFragment().getActivity().startManagingCursor(pipeCursor);
			pipeNameEdit.setText(pipeCursor.getString(pipeCursor
					.getColumnIndexOrThrow("pipe_name")));
			float angle = pipeCursor.getFloat(pipeCursor
					.getColumnIndexOrThrow("pipe_angle"));
			String angleDisplay = String.format("%.2f", angle);
			slopeText.setText(String.valueOf(new StringBuilder(angleDisplay)
					.append(" (%)").toString()));
			// Progress is the slope times 100, truncated: a stored 0.333 gives 33.
			slopeSeekBar.setProgress((int) (angle * 100));
			// Only the indexes are read here; the name, Manning value and diameter are looked up
			// from the tables that onCreateView builds after this call.
			materialIndex = pipeCursor.getInt(pipeCursor
					.getColumnIndexOrThrow(materialPointerKey()));
			diameterIndex = pipeCursor.getInt(pipeCursor
					.getColumnIndexOrThrow(diameterPointerKey()));
		}
	}

	/**
	 * Writes the whole current selection to the pipe row, one update call per column, first
	 * creating the row when pipeId is -1. The slope is the progress over 100, so 125 stores 1.25.
	 */
	final void savePipe() {
		String pipeName = pipeNameEdit.getText().toString();
		float angle = (float) slopeSeekBar.getProgress() / 100;
		long now = System.currentTimeMillis();
		// For a new pipe: insert it, stamp the tool's selected-pipe time and the pipe's timestamp
		// with the same value, and mark the tool active, all before the field updates below use
		// the new id.
		if (pipeId == -1) {
			pipeId = DatabaseAccess.getInstance(getActivity()).insertGravityPipe(now,
					gravityToolId);
			DatabaseAccess.getInstance(getActivity()).updateGravityToolLong(gravityToolId,
					"selected_pipe_timestamp", now);
			// mark pipe creation too
			DatabaseAccess.getInstance(getActivity()).updateGravityPipeLong(pipeId, "timestamp", now);
			// mark the gravity tool as active
			DatabaseAccess.getInstance(getActivity()).updateProjectInt(gravityToolId,
					"active_gravity_tool", 1);
		}
		DatabaseAccess.getInstance(getActivity()).updateGravityPipeString(pipeId, "pipe_name",
				pipeName);
		DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(pipeId, "pipe_angle", angle);
		DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(pipeId, "mannings_value",
				manningsValue);
		DatabaseAccess.getInstance(getActivity()).updateGravityPipeInt(pipeId,
				"pipe_diameter_pointer", diameterIndex);
		DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(pipeId,
				"pipe_actual_diameter", actualDiameter);
		// store the label too, for display
		DatabaseAccess.getInstance(getActivity()).updateGravityPipeString(pipeId,
				"pipe_display_diameter", diameterLabel);
		DatabaseAccess.getInstance(getActivity()).updateGravityPipeInt(pipeId,
				"pipe_material_pointer", materialIndex);
		// store the name as well
		DatabaseAccess.getInstance(getActivity()).updateGravityPipeString(pipeId, "pipe_material",
				materialName);
	}

	/**
	 * Store the diameter selected on the diameter wheel.
	 */
	final void updateDiameterSelection() {
		// Ends the scroll state set by the diameter scroll listener.
		wheelScrolling = false;
		// The value and label are read with the current materialIndex; populateDiameterWheel
		// clamps the index so it falls within that material's row.
		diameterIndex = diameterPicker.getCurrentItem();
		actualDiameter = diameterValues[materialIndex][diameterIndex];
		diameterLabel = diameterLabels[materialIndex][diameterIndex];
	}

	/**
	 * Store the material selected on the material wheel and refill the
	 * diameter wheel.
	 */
	final void updateMaterialSelection() {
		// Ends the scroll state set by the material scroll listener.
		wheelScrolling = false;
		materialIndex = materialPicker.getCurrentItem();
		// do a lookup for the new material
		materialName = materialLabels[materialIndex];
		// The name, Manning value and diameter row must change together, so all three follow the
		// new index.
		manningsValue = manningsValues[materialIndex];
		// update diameter range
		populateDiameterWheel(diameterPicker, diameterLabels,
				materialPicker.getCurrentItem());
		// the tablet flag is read but not used
		getResources().getBoolean(R.bool.isTablet);
	}

	/**
	 * Packs the tool id and the pipe id (-1 for a new pipe) into the arguments that onCreateView
	 * reads back; the Long values are unboxed here, so null would throw.
	 */
	public static PipeEditDialogFragment newInstance(Long gravityToolId,
                                                     Long pipeId) {
		PipeEditDialogFragment f = new PipeEditDialogFragment();
		Bundle args = new Bundle();
		args.putLong("gravity_tool_id", gravityToolId);
		args.putLong("_id", pipeId);
		f.setArguments(args);
		return f;
	}

	// ===========================================================
	// Extension points
	// ===========================================================
	public String materialPointerKey() {
		// Column holding the material index; these public hooks let a subclass point at other
		// columns or resource arrays.
		return "pipe_material_pointer";
	}

	public String diameterPointerKey() {
		return "pipe_diameter_pointer";
	}

	/**
	 * The caller must recycle the returned array, as onCreateView does.
	 */
	public TypedArray getMaterialsList() {
		return getResources()
				.obtainTypedArray(R.array.gravityMaterialsList);
	}

	public TypedArray getManningsArray() {
		return getResources()
				.obtainTypedArray(R.array.manningsArray);
	}

	// ===========================================================
	// Standard fragment lifecycle methods
	// ===========================================================
	// creates the dialog's view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gravity_pipe_edit_dialog, container,
				false);
		Dialog dialog = getDialog();
		dialog.setTitle("Edit Pipe Details");
		// Defaults to the second entry of each wheel; loadPipe below overwrites both for a stored
		// pipe.
		materialIndex = 1;
		diameterIndex = 1;
		// Grab the tests record id from the activity bundle
		pipeId = getArguments().getLong("_id");
		gravityToolId = getArguments().getLong("gravity_tool_id");
		pipeNameEdit = (EditText) v.findViewById(R.id.pipeNameEditText);
		slopeText = (TextView) v.findViewById(R.id.slopeTextView);
		seekLowerButton = (Button) v.findViewById(R.id.seekLowerButton);
		seekHigherButton = (Button) v.findViewById(R.id.seekHigherButton);
		doneButton = (Button) v.findViewById(R.id.doneButton);
		slopeSeekBar = (SeekBar) v.findViewById(R.id.seekBar);
		// set default values
		pipeNameEdit.setText("new pipe");
		slopeText.setText("0.33 (%)");
		// Progress counts hundredths of a percent: max 500 is 5.00 (%), and 33 matches the 0.33
		// (%) text set above.
		slopeSeekBar.setMax(500);
		slopeSeekBar.setProgress(33);
		// Each helper gets this fragment and works through its package-visible fields.
		slopeSeekBar.setOnSeekBarChangeListener(new SlopeSeekBarListener(this));
		seekLowerButton.setOnClickListener(new SeekDecrementClickListener(
				this));
		seekHigherButton.setOnClickListener(new SeekIncrementClickListener(
				this));
		doneButton.setOnClickListener(new DoneClickListener(this));
		// provide initial focus
		pipeNameEdit.requestFocus();
		// tag the layout as needing a keyboard
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// History code re-loads existing values
		loadPipe();
		// Populate the material names and labels
		TypedArray materialsList = getMaterialsList();
		// Both arrays get one entry per material, in resource order.
		materialNames = new String[materialsList.length()];
		materialLabels = new String[materialsList.length()];
		for (int i = 0; i < materialsList.length(); i++) {
			String currentMaterial = materialsList.getString(i);
			// replace "Metal"
			if (currentMaterial.equals("Metal")) {
				// Only the label changes; the name keeps Metal so that its resource field below
				// still resolves.
				currentMaterial = "Metal (Corr.)";
			}
			materialLabels[i] = currentMaterial;
			materialNames[i] = materialsList.getString(i);
		}
		// Recycled only after every entry is copied out.
		materialsList.recycle();
		// Populate the Mannings Coefficients
		TypedArray manningsArray = getManningsArray();
		manningsValues = new float[manningsArray.length()];
		for (int i = 0; i < manningsArray.length(); i++) {
			// An entry that cannot be read as a float becomes 0.
			manningsValues[i] = manningsArray.getFloat(i, 0);
		}
		manningsArray.recycle();
		// Populate the display and actual values for the diameters
		diameterLabels = new String[materialNames.length][];
		diameterValues = new float[materialNames.length][];
		for (int i = 0; i < materialNames.length; i++) {
			try {
				// update global material label
				materialName = materialLabels[i];
				// Looks up a public static int on ListResourceIds named after the material plus
				// GravityDisplayValues (Metal gives MetalGravityDisplayValues) and uses its value
				// as the array resource id.
				Field displayToken = ListResourceIds.class
						.getField(String.valueOf(new StringBuilder(
								materialNames[i]).append(
								"GravityDisplayValues")));
				TypedArray arrayObject = getResources().obtainTypedArray(
						displayToken.getInt(null));
				Field actualToken = ListResourceIds.class.getField(String
						.valueOf(new StringBuilder(materialNames[i]).append(
								"GravityActualValues")));
				TypedArray actualArrayObject = getResources().obtainTypedArray(
						actualToken.getInt(null));
				// Label j and value j pair by position; both arrays take their length from the
				// display array.
				String[] sValues = new String[arrayObject.length()];
				float[] fValues = new float[arrayObject.length()];
				for (int j = 0; j < arrayObject.length(); j++) {
					sValues[j] = arrayObject.getString(j);
					fValues[j] = actualArrayObject.getFloat(j, 0);
				}
				diameterLabels[i] = sValues;
				diameterValues[i] = fValues;
				arrayObject.recycle();
				actualArrayObject.recycle();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		materialPicker = (WheelView) v.findViewById(R.id.materialPicker);
		materialPicker.setVisibleItems(3);
		materialPicker.setViewAdapter(new MaterialWheelAdapter(this, getActivity()));
		diameterPicker = (WheelView) v.findViewById(R.id.diameterPicker);
		diameterPicker.setVisibleItems(3);
		diameterPicker.addScrollingListener(new DiameterWheelScrollListener(
				this));
		materialPicker.addChangingListener(new MaterialWheelChangedListener(
				this));
		materialPicker.addScrollingListener(new MaterialWheelScrollListener(this));
		// set default values for globals
		materialName = materialLabels[materialIndex];
		manningsValue = manningsValues[materialIndex];
		materialPicker.setCurrentItem(materialIndex);
		// This clamps diameterIndex and already sets actualDiameter and diameterLabel, so the two
		// lines after it store the same values again.
		populateDiameterWheel(diameterPicker, diameterLabels,
				materialPicker.getCurrentItem());
		actualDiameter = diameterValues[materialIndex][diameterIndex];
		diameterLabel = diameterLabels[materialIndex][diameterIndex];
		return v;
	}

	/**
	 * Fill the diameter wheel for the current material and keep the diameter
	 * index within the list.
	 */
	void populateDiameterWheel(WheelView wheelObject,
			String[][] currentDiameterNames, int currentMaterialIndex) {
		Context context = getActivity();
		// The adapter reads the dialog's materialIndex rather than the parameters, so
		// materialIndex must be set before this call.
		DiameterWheelAdapter diaWheelAdapter = new DiameterWheelAdapter(this,
				context);
		// get wheel position based on the current list
		if (diameterIndex > diaWheelAdapter.getItemsCount() - 1) {
			// Clamps to the last row: a stored index 7 for a material with 5 diameters becomes 4.
			diameterIndex = diaWheelAdapter.getItemsCount() - 1;
		}
		wheelObject.setViewAdapter(diaWheelAdapter);
		wheelObject.setCurrentItem(diameterIndex);
		// Stores the diameter index, value and label for the new row, as a finished scroll would.
		updateDiameterSelection();
	}

	/**
	 * Asks the host activity for portrait orientation as soon as the dialog is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lock the dialog to portrait
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
