/*
 * Computes pipe friction loss, flow velocity and daily pumping cost for one saved pipe-tool row,
 * and for the sizes one step smaller and one step larger in the same material. onActivityCreated
 * sets up the number formats. onResume then stores the host activity and resources, calls
 * loadFromCursor and then populateViews. loadFromCursor reads the row's inputs, loads per-material
 * diameter tables from resources through reflection, and calls calculate, which fills the result
 * fields that populateViews and buildSummary later format. buildEmailText queries the row again
 * and lists each fitting count above zero.
 */
package com.selrarex.riteflo.discharge;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarex.riteflo.ListResourceIds;
import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Inputs and results live in instance fields, so methods must run in the order loadFromCursor,
 * calculate, then any formatting method. Each onResume runs that sequence again.
 */
public class PipeLossFragment extends Fragment {

	// CONFIGURATION ARRAYS
	// Acquired by reflection from ListResourceIds.java
	private String[] materialKeys;
	/**
	 * Display form of each material key, at the same index as materialKeys.
	 */
	private String[] materialNames;
	/**
	 * Indexed as [material][size], with rows in the order of materialKeys. A row stays null if its
	 * resource lookup failed.
	 */
	private String[][] diameterNames;
	/**
	 * Parallel to diameterNames. These are the numeric diameters in inches, since flowVelocity
	 * divides them by 12 to get feet.
	 */
	private float[][] diameterValues;
	// INPUTS
	// Acquired from database
	public Long rowId;
	/**
	 * The lower and higher values are the neighbouring table entries, or the same diameter when
	 * the chosen size sits at either end of the table.
	 */
	private float actualDiameter, lowerActualDiameter, higherActualDiameter;
	private float flowRate;
	private float pipeLength;
	/**
	 * The Hazen-Williams C used by pipeFrictionLoss. A value of 0 makes that formula divide by
	 * zero, which the method maps to 0 loss.
	 */
	private int cFactor;
	private float pumpingHours;
	private float costPerKwh;
	/**
	 * Row index into diameterNames and diameterValues. diameterPointer is the column index within
	 * that row.
	 */
	private int materialPointer;
	private int diameterPointer;
	private int fittingsTotalCount;
	/**
	 * Sum of each fitting count times its own factor. fittingsLossFactor multiplies the velocity
	 * head by this sum.
	 */
	private double fittingsEquivalent;
	String pipeMaterial;
	String displayDiameter, lowerDisplayDiameter, higherDisplayDiameter;
	/**
	 * Set to true at the start of buildEmailText and cleared by appendFitting once any count is
	 * positive.
	 */
	boolean noFittings;
	// CALCULATED RESULTS
	double velocity;
	double pipeLoss;
	double fittingsLoss;
	double totalLoss;
	double dailyCost;
	double lowerVelocity, higherVelocity;
	double lowerPipeLoss, higherPipeLoss;
	double lowerFittingsLoss, higherFittingsLoss;
	double lowerTotalLoss, higherTotalLoss;
	double lowerDailyCost, higherDailyCost;
	// OUTPUT FORMATS
	DecimalFormat moneyFormat;
	DecimalFormat valueFormat;
	DecimalFormat flowFormat;
	// EMAIL STRING BUILDER
	private StringBuilder summaryBuilder;
	// CONTEXTUAL REFERENCES
	public Activity host;
	public Resources resources;

	
	// Helper method to return material TypedArray(REUSABLE)
	private TypedArray materialsArray() {
		// Each call returns a new TypedArray, which the caller must recycle, as loadMaterials
		// does.
		return resources.obtainTypedArray(R.array.materialsList);
	}

	// Helper method for loading configuration data from system resources
	// (REUSABLE)
	private void loadMaterials() {
		// Load default material TypedArray
		TypedArray materialsTypedArray = materialsArray();
		// Declare arrays
		materialKeys = new String[materialsTypedArray.length()];
		// Both arrays share one index, so a material's display name and its reflection key stay
		// paired.
		materialNames = new String[materialsTypedArray.length()];
		for (int m = 0; m < materialsTypedArray.length(); m++) {
			String materialName;
			// Obtain correct material names
			materialName = materialsTypedArray.getString(m).replace('_', ' ');
			if (materialName.equalsIgnoreCase("HDPE SDR 32 5")) {
				materialName = "HDPE SDR 32.5";
			}
			materialNames[m] = materialName;
			// Get material array name for reflection
			materialKeys[m] = materialsTypedArray.getString(m);
		}
		// Loop for diameters through reflection
		materialsTypedArray.recycle();
		Field diameterDisplayField;
		Field diameterActualField;
		TypedArray diameterDisplayArray;
		TypedArray diameterActualArray;
		// Outer arrays are sized to the material count. Each inner row is filled in the loop, or
		// left null if that material's lookup throws.
		diameterNames = new String[materialKeys.length][];
		diameterValues = new float[materialKeys.length][];
		String[] diameterDisplayStrings;
		float[] diameterActualFloats;
		for (int a = 0; a < materialKeys.length; a++) {
			try {
				// For key K, reads the static int fields K+"DisplayValues" and K+"ActualValues"
				// from ListResourceIds. getInt(null) works because the fields are static, and each
				// value is used as an array resource id.
				diameterDisplayField = ListResourceIds.class
						.getField(materialKeys[a] + "DisplayValues");
				diameterDisplayArray = resources
						.obtainTypedArray(diameterDisplayField
								.getInt(null));
				diameterActualField = ListResourceIds.class
						.getField(materialKeys[a] + "ActualValues");
				diameterActualArray = resources
						.obtainTypedArray(diameterActualField
								.getInt(null));
				// Make the array lengths correspond
				diameterDisplayStrings = new String[diameterDisplayArray
						.length()];
				// Both rows are sized from the display array, so the same diameterPointer indexes
				// a label and its numeric value.
				diameterActualFloats = new float[diameterDisplayArray.length()];
				for (int b = 0; b < diameterDisplayArray.length(); b++) {
					diameterDisplayStrings[b] = diameterDisplayArray
							.getString(b);
					// Reads with a default of 0 for any entry that holds no float.
					diameterActualFloats[b] = diameterActualArray.getFloat(b, 0);
				}
				diameterNames[a] = diameterDisplayStrings;
				diameterValues[a] = diameterActualFloats;
				diameterDisplayArray.recycle();
				diameterActualArray.recycle();
			} catch (Exception e) {
				// The exception is printed and the loop moves on to the next material. This
				// material's rows stay null.
				e.printStackTrace();
			}
		}
	}

	// Method to calculate all friction loss values
	private void calculate() {
		// Needs actualDiameter, the lower and higher diameters, and the inputs, all set by
		// loadFromCursor. The same four steps repeat for each of the three sizes.
		velocity = flowVelocity(actualDiameter, flowRate);
		pipeLoss = pipeFrictionLoss(actualDiameter, velocity, pipeLength,
				cFactor);
		fittingsLoss = fittingsLossFactor(velocity, fittingsEquivalent);
		// Only if there is a valid flow rate and pipe length
		if ((flowRate != 0) && (pipeLength != 0)) {
			fittingsLoss = fittingsLoss + 2 + 2 + 0.75;
		}
		totalLoss = pipeLoss + fittingsLoss;
		// Cost depends on totalLoss, so it must come after the sum above.
		dailyCost = dailyCost(costPerKwh, pumpingHours, flowRate, totalLoss);
		// Same again for the lower and higher sizes
		lowerVelocity = flowVelocity(lowerActualDiameter, flowRate);
		lowerPipeLoss = pipeFrictionLoss(lowerActualDiameter, lowerVelocity,
				pipeLength, cFactor);
		lowerFittingsLoss = fittingsLossFactor(lowerVelocity,
				fittingsEquivalent);
		if ((flowRate != 0) && (pipeLength != 0)) {
			lowerFittingsLoss = lowerFittingsLoss + 2 + 2 + 0.75;
		}
		lowerTotalLoss = lowerPipeLoss + lowerFittingsLoss;
		lowerDailyCost = dailyCost(costPerKwh, pumpingHours, flowRate,
				lowerTotalLoss);
		// ...and again
		higherVelocity = flowVelocity(higherActualDiameter, flowRate);
		higherPipeLoss = pipeFrictionLoss(higherActualDiameter, higherVelocity,
				pipeLength, cFactor);
		higherFittingsLoss = fittingsLossFactor(higherVelocity,
				fittingsEquivalent);
		if ((flowRate != 0) && (pipeLength != 0)) {
			higherFittingsLoss = higherFittingsLoss + 2 + 2 + 0.75;
		}
		higherTotalLoss = higherPipeLoss + higherFittingsLoss;
		higherDailyCost = dailyCost(costPerKwh, pumpingHours, flowRate,
				higherTotalLoss);
	}

	// Method to build the string passed onto email (REUSABLE)
	private String buildEmailText() {
		// Initiate the StringBuilder
		summaryBuilder = new StringBuilder();
		// Add input data
		summaryBuilder.append("PIPING INPUTS");
		summaryBuilder.append("\n");
		summaryBuilder.append("Flow Rate (gal/min): ");
		summaryBuilder.append(valueFormat.format(flowRate));
		summaryBuilder.append("\n");
		summaryBuilder.append("Pipe Length (ft): ");
		summaryBuilder.append(valueFormat.format(pipeLength));
		summaryBuilder.append("\n");
		summaryBuilder.append("Pumping hrs/day: ");
		summaryBuilder.append(valueFormat.format(pumpingHours));
		summaryBuilder.append("\n");
		summaryBuilder.append("Cost per kWh ($): ");
		summaryBuilder.append(moneyFormat.format(costPerKwh));
		summaryBuilder.append("\n");
		summaryBuilder.append("\n");
		summaryBuilder.append("Pipe Material: ");
		summaryBuilder.append(pipeMaterial);
		summaryBuilder.append("\n");
		summaryBuilder.append("Pipe Diameter (in): ");
		summaryBuilder.append(displayDiameter);
		summaryBuilder.append("\n");
		summaryBuilder.append("\n");
		// Reset before listing, so "(none)" appears only if no appendFitting call in this pass
		// found a positive count.
		noFittings = true;
		summaryBuilder.append("FITTINGS:");
		summaryBuilder.append("\n");
		// Reads the fitting counts again from the row chosen by rowId, so rowId must already be
		// set by loadFromCursor.
		Cursor cursor = DatabaseAccess.getInstance(getActivity())
				.findPipeTool(rowId);
		// The managing calls are paired. stopManagingCursor comes before close, so the activity no
		// longer tracks a cursor that has been closed.
		host.startManagingCursor(cursor);
		appendFitting(
				"Globe Valves: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_globe_count")));
		appendFitting(
				"Gate Valves: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_gate_count")));
		appendFitting(
				"Plug Valves: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_plug_count")));
		appendFitting(
				"Angle Valves: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_angle_count")));
		appendFitting(
				"Check Valves: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_check_count")));
		appendFitting(
				"Butterfly Valves: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_bfv_count")));
		appendFitting(
				"Ball Valves: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_ball_hundred_count")));
		appendFitting(
				"Return Bends: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_return_bend_count")));
		appendFitting(
				"Bell Inlets: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_bell_count")));
		appendFitting(
				"Square Inlets: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_square_count")));
		appendFitting(
				"Reducers: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_reducer_count")));
		appendFitting(
				"Inward Pipes: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_inward_pipe_count")));
		appendFitting(
				"45 Ells: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_forty_five_count")));
		appendFitting(
				"90 Ells: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_ninety_count")));
		appendFitting(
				"Road Ramps: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_roadramp_count")));
		appendFitting(
				"Enlargements: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_enlargement_count")));
		appendFitting(
				"Line Tees: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_teeline_count")));
		appendFitting(
				"Branch Tees: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_teebranch_count")));
		appendFitting(
				"Manifolds: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_manifold_count")));
		appendFitting(
				"Suction Screens: ",
				cursor.getInt(cursor
						.getColumnIndexOrThrow("fittings_screen_count")));
		// Shown when every count was zero or below.
		if (noFittings) {
			summaryBuilder.append("(none)\n");
		}
		host.stopManagingCursor(cursor);
		cursor.close();
		return summaryBuilder.toString();
	}

	// Set up the email button
	private void setupEmailButton() {
		// Email button part
		Button emailButton = (Button) getView().findViewById(
				R.id.email_button);
		// The listener receives this fragment. The lookup depends on getView() already returning
		// the inflated layout.
		emailButton.setOnClickListener(new EmailButtonListener(this));
	}

	// Flow rate and velocity calculations(REUSABLE)
	// Water is assumed to flow full in circular pipes
	private double flowVelocity(double pipeDiameter, double flowRateGpm) {
		double flowRateCfps, pipeAreaSquareFeet, flowVelocityFps;
		// Gallons per minute times 0.1337 cubic feet per gallon, divided by 60 seconds, gives
		// cubic feet per second. Example: 100 gpm gives 13.37 / 60 = 0.2228 ft³/s.
		flowRateCfps = (flowRateGpm * 0.1337) / 60;
		// The diameter in inches is divided by 12 for feet, then halved for the radius, and area
		// is πr². Example: a 4 in pipe gives 0.1667² × 3.14159 = 0.0873 ft², so 100 gpm flows at
		// about 2.55 ft/s.
		pipeAreaSquareFeet = (Math.pow((pipeDiameter / 12) / 2, 2) * 3.14159);
		flowVelocityFps = flowRateCfps / pipeAreaSquareFeet;
		// x != x is true only for NaN, as with zero flow in a zero diameter (0/0). Nonzero flow in
		// a zero diameter gives +∞. Both cases become 0, so later formulas get finite numbers.
		if (flowVelocityFps != flowVelocityFps) {
			// is Not a Number
			flowVelocityFps = 0;
		} else if (flowVelocityFps == Double.POSITIVE_INFINITY) {
			// is infinity
			flowVelocityFps = 0;
		}
		return flowVelocityFps;
	}

	// Method to calculate daily operating cost(REUSABLE)
	private double dailyCost(double pricePerKwh, double hoursPerDay,
			double flowRateGpm, double totalFrictionLosses) {
		double dailyCost, psi, gpmToKw;
		// Feet of head divided by 2.31 gives psi.
		psi = totalFrictionLosses / 2.31;
		// Worked case: 23.1 ft of loss at 100 gpm gives 10 psi, and 10 × 100 / 1199.8 × 0.745 =
		// 0.621. At $0.10/kWh for 10 h/day, the daily cost is 0.621 × 1.0 = $0.62. A zero flow,
		// price or hour count gives 0.
		gpmToKw = (psi * flowRateGpm) / 1199.8 * 0.745;
		dailyCost = gpmToKw * (pricePerKwh * hoursPerDay);
		return dailyCost;
	}

	// Friction loss calculations(REUSABLE)
	// Uses Hazen-Williams's: P = L * (V / (0.115 * C * (D ^ 0.63))) ^ 1.852
	// 0.115 is a value that results from based-imperial mode of the original
	// formula!
	private double pipeFrictionLoss(double pipeDiameter, double velocity,
			double length, int cFactor) {
		double coefficient1, coefficient2, finalFrictionLoss;
		// The diameter arrives in inches, unconverted. Example: v = 2.553, C = 150, D = 4 gives
		// 2.553 / (0.115 × 150 × 2.395) = 0.0618, and 0.0618^1.852 = 0.00577, which over 1000 ft
		// is about 5.8 ft.
		coefficient1 = velocity / (0.115 * cFactor * Math.pow(pipeDiameter,
				0.63));
		coefficient2 = Math.pow(coefficient1, 1.852);
		finalFrictionLoss = coefficient2 * length;
		// A C factor of 0 with velocity 0 gives 0/0, which is NaN. With nonzero velocity it gives
		// +∞. Both are reported as 0 loss.
		if (finalFrictionLoss != finalFrictionLoss) {
			finalFrictionLoss = 0;
			// is Not a Number
		} else if (finalFrictionLoss == Double.POSITIVE_INFINITY) {
			// is infinity
			finalFrictionLoss = 0;
		}
		return finalFrictionLoss;
	}

	// Helper method to build email summary strings(REUSABLE)
	private void appendFitting(String name, int count) {
		// Counts of zero or below are left out of the list entirely.
		if (count > 0) {
			summaryBuilder.append(name);
			summaryBuilder.append(Integer.toString(count));
			summaryBuilder.append("\n");
			noFittings = false;
		}
	}

	// Returns the friction loss from all the fittings and valves(REUSABLE)
	// Result in units of feet
	private double fittingsLossFactor(double velocity, double fittingsFactor) {
		// v² / 64.348 is the velocity head, since 2g = 2 × 32.174 ft/s². Example: v = 2.553 gives
		// 0.1013 ft, and one globe valve (factor 5.8) gives 0.59 ft. Only NaN is checked here,
		// because flowVelocity already turns infinity into 0.
		double fittingsLossFactor = (Math.pow(velocity, 2) / 64.348)
				* fittingsFactor;
		if (fittingsLossFactor != fittingsLossFactor) {
			// is Not a Number
			fittingsLossFactor = 0;
		}
		return fittingsLossFactor;
	}

	/**
	 * Assumes calculate has run and the formats from onActivityCreated exist. All IDs are looked
	 * up in the inflated results layout.
	 */
	private void populateViews() {
		// Get the header TextViews
		TextView headerFlow = (TextView) getView().findViewById(
				R.id.HeadingFlowRateTextView);
		TextView headerLowerDiameter = (TextView) getView().findViewById(
				R.id.HeadingLowerDiameterTextView);
		TextView headerDiameter = (TextView) getView().findViewById(
				R.id.HeadingDiameterTextView);
		TextView headerHigherDiameter = (TextView) getView().findViewById(
				R.id.HeadingHigherDiameterTextView);
		// Get the "actual" value Textviews
		TextView lossView = (TextView) getView().findViewById(
				R.id.PipeLossTextView);
		TextView fittingsLossView = (TextView) getView().findViewById(
				R.id.FittingsLossTextView);
		TextView totalLossView = (TextView) getView().findViewById(
				R.id.TotalLossTextView);
		TextView velocityView = (TextView) getView().findViewById(
				R.id.VelocityTextView);
		TextView operatingCostView = (TextView) getView().findViewById(
				R.id.CostTextView);
		TextView lossPerHundredView = (TextView) getView().findViewById(
				R.id.LossPer100TextView);
		// Get the lower size actual value TextViews
		TextView lossLowerView = (TextView) getView().findViewById(
				R.id.PipeLossLowerTextView);
		TextView fittingsLossLowerView = (TextView) getView().findViewById(
				R.id.FittingsLossLowerTextView);
		TextView totalLossLowerView = (TextView) getView().findViewById(
				R.id.TotalLossLowerTextView);
		TextView velocityLowerView = (TextView) getView().findViewById(
				R.id.VelocityLowerTextView);
		TextView operatingCostLowerView = (TextView) getView().findViewById(
				R.id.CostLowerTextView);
		TextView lossPerHundredLowerView = (TextView) getView().findViewById(
				R.id.LossPer100LowerTextView);
		// Get the higher size actual value TextViews
		TextView lossHigherView = (TextView) getView().findViewById(
				R.id.PipeLossHigherTextView);
		TextView fittingsLossHigherView = (TextView) getView().findViewById(
				R.id.FittingsLossHigherTextView);
		TextView totalLossHigherView = (TextView) getView().findViewById(
				R.id.TotalLossHigherTextView);
		TextView velocityHigherView = (TextView) getView().findViewById(
				R.id.VelocityHigherTextView);
		TextView operatingCostHigherView = (TextView) getView().findViewById(
				R.id.CostHigherTextView);
		TextView lossPerHundredHigherView = (TextView) getView().findViewById(
				R.id.LossPer100HigherTextView);
		// Populate the header TextViews
		headerFlow.setText(flowFormat.format(flowRate) + " gal / min");
		headerLowerDiameter.setText(lowerDisplayDiameter + "\"");
		headerDiameter.setText(displayDiameter + "\"");
		headerHigherDiameter.setText(higherDisplayDiameter + "\"");
		// Populate the "real" data TextViews with real data
		lossView.setText(moneyFormat.format(pipeLoss));
		fittingsLossView.setText(moneyFormat.format(fittingsLoss));
		totalLossView.setText(moneyFormat.format(totalLoss));
		velocityView.setText(moneyFormat.format(velocity));
		operatingCostView.setText(moneyFormat.format(dailyCost));
		lossPerHundredView.setText(moneyFormat.format(pipeLoss / 100));
		// ... lower actual values...
		lossLowerView.setText(moneyFormat.format(lowerPipeLoss));
		fittingsLossLowerView.setText(moneyFormat.format(lowerFittingsLoss));
		totalLossLowerView.setText(moneyFormat.format(lowerTotalLoss));
		velocityLowerView.setText(moneyFormat.format(lowerVelocity));
		operatingCostLowerView.setText(moneyFormat.format(lowerDailyCost));
		lossPerHundredLowerView.setText(moneyFormat
				.format(lowerPipeLoss / 100));
		// ... higher actual values
		lossHigherView.setText(moneyFormat.format(higherPipeLoss));
		fittingsLossHigherView.setText(moneyFormat.format(higherFittingsLoss));
		totalLossHigherView.setText(moneyFormat.format(higherTotalLoss));
		velocityHigherView.setText(moneyFormat.format(higherVelocity));
		operatingCostHigherView.setText(moneyFormat.format(higherDailyCost));
		lossPerHundredHigherView.setText(moneyFormat
				.format(higherPipeLoss / 100));
		// Print red warning for too fast velocity
		if (lowerVelocity > 12) {
			velocityLowerView.setBackgroundColor(getResources().getColor(
					R.color.red_translucent));
		} else {
			velocityLowerView.setBackgroundResource(0);
		}
		if (velocity > 12) {
			velocityView.setBackgroundColor(getResources().getColor(
					R.color.red_translucent));
		} else {
			velocityView.setBackgroundResource(0);
		}
		if (higherVelocity > 12) {
			velocityHigherView.setBackgroundColor(getResources().getColor(
					R.color.red_translucent));
		} else {
			velocityHigherView.setBackgroundResource(0);
		}
		// Set up the email view for tablets
		if (getResources().getBoolean(R.bool.isTablet)) {
			TextView emailView = (TextView) getView().findViewById(
					R.id.emailText);
			emailView.setMovementMethod(new ScrollingMovementMethod());
			emailView.setText(buildEmailText());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout
		LinearLayout rootView;

		// No container, no view
		if (container == null) {
			// With no container, no layout is inflated, and the fragment has no view.
			return null;
		}
		rootView = (LinearLayout) inflater.inflate(
				R.layout.pipe_tool_results_layout, container, false);
		return rootView;
	}

	// Builds the results summary text, followed by the inputs and fittings
	public String buildSummary() {
		String outputSummary;
		// Reads the results left by the last calculate. Loss per 100 ft uses two decimals, while
		// the other lengths use at most one.
		outputSummary = "Estimated Friction Loss and calculation results:\nPipe Loss (ft): "
				+ valueFormat.format(pipeLoss)
				+ "\nFittings Loss (ft): "
				+ valueFormat.format(fittingsLoss)
				+ "\nTotal Friction Loss (ft): "
				+ valueFormat.format(totalLoss)
				+ "\nFriction Loss / 100ft: "
				+ moneyFormat.format(pipeLoss / 100)
				+ "\nVelocity (ft/s): "
				+ valueFormat.format(velocity)
				+ "\nEstimated Daily Operating Cost ($/day): "
				+ moneyFormat.format(dailyCost)
				+ "\n\n"
				+ buildEmailText() + "\n";
		return outputSummary;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Setup
		setupEmailButton();
	}

	// Initializes everything
	public void loadFromCursor() {
		// Get the row id from the arguments if not already set
		if (this.rowId == null) {
			// Bundle.getLong returns 0 when "_id" is missing, so the arguments must carry the row
			// id.
			this.rowId = getArguments().getLong("_id");
		}
		// Get old inputs
		Cursor cursor = DatabaseAccess.getInstance(getActivity())
				.findPipeTool(rowId);
		host.startManagingCursor(cursor);
		// The cursor may be null
		if (cursor != null) {
			// The stored diameter values are replaced further down by the resource-table lookup
			// using the two picker pointers.
			actualDiameter = cursor.getFloat(cursor
					.getColumnIndexOrThrow("actual_diameter"));
			displayDiameter = cursor
					.getString(cursor
							.getColumnIndexOrThrow("display_diameter"));
			costPerKwh = cursor
					.getFloat(cursor
							.getColumnIndexOrThrow("cost_per_kwh"));
			flowRate = cursor.getFloat(cursor
					.getColumnIndexOrThrow("flow_rate"));
			pipeLength = cursor.getFloat(cursor
					.getColumnIndexOrThrow("pipe_length"));
			cFactor = cursor.getInt(cursor
					.getColumnIndexOrThrow("c_factor"));
			pumpingHours = cursor
					.getFloat(cursor
							.getColumnIndexOrThrow("pumping_hours"));
			fittingsTotalCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_total_count"));
			pipeMaterial = cursor.getString(cursor
					.getColumnIndexOrThrow("material"));
			materialPointer = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("material_picker_pointer"));
			// Both pointers must be in range for the resource tables, since they are used there
			// without bounds checks.
			diameterPointer = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("diameter_picker_pointer"));
			// Store pre-existing values for fittings
			int globeValveCount = cursor.getInt(cursor
					.getColumnIndexOrThrow("fittings_globe_count"));
			int gateValveCount = cursor.getInt(cursor
					.getColumnIndexOrThrow("fittings_gate_count"));
			int plugValveCount = cursor.getInt(cursor
					.getColumnIndexOrThrow("fittings_plug_count"));
			int angleValveCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_angle_count"));
			int checkValveCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_check_count"));
			int bfvCount = cursor.getInt(cursor
					.getColumnIndexOrThrow("fittings_bfv_count"));
			int ballValveCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_ball_hundred_count"));
			int returnBendCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_return_bend_count"));
			int bellInletCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_bell_count"));
			int squareInletCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_square_count"));
			int reducerCount = cursor.getInt(cursor
					.getColumnIndexOrThrow("fittings_reducer_count"));
			int inwardPipesCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_inward_pipe_count"));
			int forty5Count = cursor.getInt(cursor
					.getColumnIndexOrThrow("fittings_forty_five_count"));
			int ninetyCount = cursor.getInt(cursor
					.getColumnIndexOrThrow("fittings_ninety_count"));
			int roadRampCount = cursor.getInt(cursor
					.getColumnIndexOrThrow("fittings_roadramp_count"));
			int enlargementCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_enlargement_count"));
			int lineTeeCount = cursor.getInt(cursor
					.getColumnIndexOrThrow("fittings_teeline_count"));
			int branchTeeCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_teebranch_count"));
			int manifoldCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_manifold_count"));
			int screenCount = cursor
					.getInt(cursor
							.getColumnIndexOrThrow("fittings_screen_count"));
			// Fitting equivalent length factor:
			// calculated by multiplying the number of fittings with a factor.
			// This factor is specific for each type of fitting.
			fittingsEquivalent = ((double) globeValveCount * 5.8)
					+ ((double) gateValveCount * (double) 0.14)
					+ ((double) plugValveCount * (double) 0.72)
					+ ((double) angleValveCount * (double) 1.75)
					+ ((double) checkValveCount * (double) 1.2)
					+ ((double) bfvCount * (double) 0.77)
					+ ((double) ballValveCount * (double) 0.05)
					+ ((double) returnBendCount * (double) 0.85)
					+ ((double) bellInletCount * (double) 0.24)
					+ ((double) squareInletCount * (double) 0.27)
					+ ((double) reducerCount * (double) 0.30)
					+ ((double) inwardPipesCount * (double) 0.78)
					+ ((double) forty5Count * (double) 0.29)
					+ ((double) ninetyCount * (double) 0.51)
					+ ((double) roadRampCount * (double) 5.75)
					+ ((double) enlargementCount * (double) 1.00)
					+ ((double) lineTeeCount * (double) 0.34)
					+ ((double) branchTeeCount * (double) 1.02)
					+ ((double) manifoldCount * (double) 1.50)
					+ ((double) screenCount * (double) 1.30);
			
		}
		// Acquire the arrays
		loadMaterials();
		// The chosen size comes from the material's resource row, not from the database columns
		// read above.
		actualDiameter = diameterValues[materialPointer][diameterPointer];
		displayDiameter = diameterNames[materialPointer][diameterPointer];
		// Figure out immediately lower size
		if (diameterPointer == 0) {
			// This is the smallest diameter size for the material
			lowerActualDiameter = actualDiameter;
			lowerDisplayDiameter = displayDiameter;
		} else {
			lowerActualDiameter = diameterValues[materialPointer][diameterPointer - 1];
			lowerDisplayDiameter = diameterNames[materialPointer][diameterPointer - 1];
		}
		// Now the immediately higher size
		String[] diameterList = diameterNames[materialPointer];
		// Clamped at the large end. In a 5-size row, pointer 4 reuses the chosen size as its
		// "higher" size.
		if (diameterPointer == diameterList.length - 1) {
			// This is the largest diameter size for the material
			higherActualDiameter = actualDiameter;
			higherDisplayDiameter = displayDiameter;
		} else {
			higherActualDiameter = diameterValues[materialPointer][diameterPointer + 1];
			higherDisplayDiameter = diameterNames[materialPointer][diameterPointer + 1];
		}
		// Calculate results
		calculate();
		host.stopManagingCursor(cursor);
		cursor.close();
	}
	
	// Basic init
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Format decimal output
		moneyFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		if (moneyFormat instanceof DecimalFormat) {
			moneyFormat.setDecimalSeparatorAlwaysShown(false);
			moneyFormat.setGroupingUsed(true);
			// Money style: 1234.5 becomes "1,234.50".
			moneyFormat.setMinimumFractionDigits(2);
			moneyFormat.setMaximumFractionDigits(2);
		}
		valueFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		if (valueFormat instanceof DecimalFormat) {
			valueFormat.setDecimalSeparatorAlwaysShown(false);
			valueFormat.setGroupingUsed(true);
			// Value style keeps at most one decimal: 12.34 becomes "12.3", and 12.0 becomes "12".
			valueFormat.setMinimumFractionDigits(0);
			valueFormat.setMaximumFractionDigits(1);
		}
		flowFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		if (flowFormat instanceof DecimalFormat) {
			flowFormat.setDecimalSeparatorAlwaysShown(false);
			flowFormat.setGroupingUsed(true);
			// Flow style shows whole numbers only.
			flowFormat.setMinimumFractionDigits(0);
			flowFormat.setMaximumFractionDigits(0);
		}
		// Initialize pointers
		materialPointer = 0;
		diameterPointer = 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Get activity context
		host = getActivity();
		// Get "system" resources
		resources = getResources();
		loadFromCursor();
		// Runs after loadFromCursor so the views show the freshly computed results.
		populateViews();
	}
}
