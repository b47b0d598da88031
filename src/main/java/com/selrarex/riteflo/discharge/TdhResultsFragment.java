/*
 * Reads one saved pump record through a database cursor, computes suction and discharge velocity,
 * friction and fittings losses, NPSHA and total dynamic head, and shows them in a results view
 * with an email button. onStart drives the flow. loadRecord copies the inputs into fields and runs
 * calculateAll, showResults writes the float results into four text fields, and buildSummary
 * rereads the same cursor row into summaryBuilder and then closes the cursor. The cursor field is
 * shared by every calculation and summary method, so the calculations must finish before
 * buildSummary runs. EmailClickListener later reads the public result fields and summaryBuilder to
 * compose its message.
 */
package com.selrarex.riteflo.discharge;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.text.DecimalFormat;
import java.util.Locale;

public class TdhResultsFragment extends Fragment {

	// Suction inputs
	private float suctionDiameter;
	private float suctionHead;
	private float suctionFlowRate;
	private float suctionPipeLength;
	private int suctionCFactor;
	
	// Discharge inputs
	private float dischargeDiameter;
	private float dischargeStaticHead;
	private float dischargeFlowRate;
	private float dischargePipeLength;
	private int dischargeCFactor;
    
	// Calculation results
	private double suctionVelocity;
	private double suctionFrictionLoss;
	private double suctionFittingsLoss;
	private double suctionTotalLoss;
	private double dischargeVelocity;
	private double dischargeFrictionLoss;
	private double dischargeFittingsLoss;
	private double dischargeTotalLoss;
	private double npsha;
	private double totalDynamicHead;
	
	/**
	 * Float copies of the double results, set at the end of calculateAll and read by showResults
	 * and EmailClickListener. velocityResult carries the discharge velocity.
	 */
	public float tdhResult;
	public float velocityResult;
	public float suctionVelocityResult;
	public float suctionLossResult;
	public float npshaResult;
	/**
	 * Filled by buildSummary and read directly by EmailClickListener, so it is null until
	 * buildSummary has run once.
	 */
	StringBuilder summaryBuilder;
	
	/**
	 * Built in onCreate, so it is ready before onStart formats any number.
	 */
	DecimalFormat numberFormat;
	
	/**
	 * Opened by loadRecord and closed at the end of buildSummary. The calculate methods and
	 * appendFittingCount all read the row it points at.
	 */
	private Cursor cursor;
	/**
	 * Assigned in onStart before loadRecord, which uses it to manage and release the cursor.
	 */
	public Activity activity;
	public Resources resources;
	/**
	 * A caller may set this before onCreate; otherwise onCreate reads it from the "_id" argument.
	 */
	public Long recordId;

	/**
	 * Reset to true at the start of each fittings section in buildSummary and cleared by
	 * appendFittingCount, so it tells whether that section printed any line.
	 */
	private boolean noFittingsFound;
	    
    
    /**
     * Converts the diameter from inches to a radius in feet, then divides the scaled flow rate by
     * the circle area. For a 12 in pipe and flow 100, the radius is 0.5 and the area 0.785. The
     * scaled flow is 100 × 0.1337 / 60 = 0.2228, so the velocity is about 0.284.
     */
    private void calculateSuctionVelocity() {
    	double radius;
    	double area;
    	
    	radius = (double) (suctionDiameter / 12.0 / 2.0);
    	area = Math.pow(radius, 2) * 3.14159;
    	suctionVelocity = (suctionFlowRate * 0.1337/60) / area;
    	
    	// x != x is true only for NaN. A zero diameter with zero flow gives NaN (0/0), and a zero
    	// diameter with positive flow gives positive infinity. Both become 0 so the losses built
    	// on the velocity stay finite.
    	if ( suctionVelocity != suctionVelocity) {
            suctionVelocity = 0.0;
        } else if (suctionVelocity == Double.POSITIVE_INFINITY) {
        	suctionVelocity = 0.0;
        }
    	
    	// Suction section
    	suctionFrictionLoss = Math.pow((suctionVelocity / (0.115 * suctionCFactor * (Math.pow(suctionDiameter, 0.63)))), 1.852) * suctionPipeLength;
    	
    	// A C factor of 0 makes the divisor 0, which gives NaN when the velocity is 0 and infinity
    	// otherwise; either result is reset to 0. The loss scales linearly with pipe length, so a
    	// length of 0 gives 0.
    	if ( suctionFrictionLoss != suctionFrictionLoss) {
    		suctionFrictionLoss = 0.0;
        } else if (suctionFrictionLoss == Double.POSITIVE_INFINITY) {
        	suctionFrictionLoss = 0.0;
        }
    }
    
    /**
     * Multiplies each fitting count in the row by its own coefficient, sums the products, and
     * scales the sum by velocity squared over 64.348. For example, two 90 ells at 8 ft/s give 2 ×
     * 0.51 × 64 / 64.348 ≈ 1.01. It reads suctionVelocity, so calculateSuctionVelocity must run
     * first.
     */
    private void calculateSuctionFittingsLoss() {
    	double globeValves = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_globe_count"))) * 5.8;
    	double gateValves = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_gate_count"))) * 0.14;
    	double plugValves = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_plug_count"))) * 0.72;
    	double angleValves = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_angle_count"))) * 1.75;
    	double checkValves = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_check_count"))) * 1.2;
    	double butterflies = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_bfv_count"))) * 0.77;
    	double ballValves = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_ball_hundred_count"))) * 0.05;
    	double returnBend = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_return_bend_count"))) * 0.85;
    	double bellInlet = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_bell_count"))) * 0.24;
    	double squareInlet = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_square_count"))) * 0.27;
    	double reducers = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_reducer_count"))) * 0.30;
    	double inward_pipe = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_inward_pipe_count"))) * 0.78;
    	double forty_five = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_forty_five_count"))) * 0.29;
    	double ninety = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_ninety_count"))) * 0.51;
    	double roadramp = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_roadramp_count"))) * 5.75;
    	double enlargement = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_enlargement_count"))) * 1.0;
    	double line_tee = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_teeline_count"))) * 0.34;
    	double branch_tee = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_teebranch_count"))) * 1.02;
    	double manifold = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_manifold_count"))) * 1.5;
    	double screen = (cursor.getInt(cursor.getColumnIndexOrThrow("suction_fittings_screen_count"))) * 1.3;
    	
		suctionFittingsLoss = (globeValves + gateValves + plugValves + 
							  angleValves + checkValves + butterflies + 
							  ballValves + returnBend + bellInlet + squareInlet + 
							  reducers + inward_pipe + forty_five + ninety + roadramp +
							  enlargement + line_tee + branch_tee + manifold +
							  screen) * (Math.pow(suctionVelocity, 2)/64.348);
		
    	if ( suctionFittingsLoss != suctionFittingsLoss) {
            suctionFittingsLoss = 0.0;
        }
    }
    
    /**
     * The extra 2.75 is added only when at least one side has a nonzero flow and at least one side
     * has a nonzero pipe length. For example, suction flow 0 with discharge flow 100 and discharge
     * length 50 still qualifies. The amount is folded into suctionFittingsLoss itself, so this
     * must run exactly once per calculation, after calculateSuctionFittingsLoss.
     */
    private void calculateSuctionTotalLoss() {
    	if (!((suctionFlowRate == 0) && (dischargeFlowRate == 0)) && ((suctionPipeLength != 0) || (dischargePipeLength != 0))) {
            // Added in two extra fittings
            suctionFittingsLoss = suctionFittingsLoss + 2.0 + 0.75;
        }
    	
    	// suctionHead is included here, so this total is used directly as the deduction in
    	// calculateNpsha and as the suction share of TDH.
    	suctionTotalLoss = suctionFrictionLoss + suctionFittingsLoss + suctionHead;
    }
    
    /**
     * Uses the same geometry and friction formula as calculateSuctionVelocity, applied to the
     * discharge inputs.
     */
    private void calculateDischargeVelocity() {
    	double radius;
    	double area;
    	
    	radius = (double) (dischargeDiameter / 12.0 / 2.0);
    	area = Math.pow(radius, 2) * 3.14159;
    	dischargeVelocity = (dischargeFlowRate * 0.1337/60) / area;
    	
    	// As on the suction side, a zero diameter's NaN or infinity becomes 0.
    	if ( dischargeVelocity != dischargeVelocity) {
            dischargeVelocity = 0.0;
        } else if (dischargeVelocity == Double.POSITIVE_INFINITY) {
        	dischargeVelocity = 0.0;
        }
    	
    	// Discharge section
    	dischargeFrictionLoss = Math.pow((dischargeVelocity / (0.115 * dischargeCFactor * (Math.pow(dischargeDiameter, 0.63)))), 1.852) * dischargePipeLength;
    	
    	// Applies the same reset as the suction side when the discharge C factor is 0.
    	if ( dischargeFrictionLoss != dischargeFrictionLoss) {
    		dischargeFrictionLoss = 0.0;
        } else if (dischargeFrictionLoss == Double.POSITIVE_INFINITY) {
        	dischargeFrictionLoss = 0.0;
        }
    }
    
    /**
     * Uses the same weighting as calculateSuctionFittingsLoss over the discharge columns, but with
     * no screen term. It reads dischargeVelocity, so calculateDischargeVelocity must run first.
     */
    private void calculateDischargeFittingsLoss() {
    	double globeValves = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_globe_count"))) * 5.8;
    	double gateValves = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_gate_count"))) * 0.14;
    	double plugValves = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_plug_count"))) * 0.72;
    	double angleValves = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_angle_count"))) * 1.75;
    	double checkValves = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_check_count"))) * 1.2;
    	double butterflies = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_bfv_count"))) * 0.77;
    	double ballValves = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_ball_hundred_count"))) * 0.05;
    	double returnBend = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_return_bend_count"))) * 0.85;
    	double bellInlet = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_bell_count"))) * 0.24;
    	double squareInlet = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_square_count"))) * 0.27;
    	double reducers = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_reducer_count"))) * 0.30;
    	double inward_pipe = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_inward_pipe_count"))) * 0.78;
    	double forty_five = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_forty_five_count"))) * 0.29;
    	double ninety = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_ninety_count"))) * 0.51;
    	double roadramp = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_roadramp_count"))) * 5.75;
    	double enlargement = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_enlargement_count"))) * 1.0;
    	double line_tee = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_teeline_count"))) * 0.34;
    	double branch_tee = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_teebranch_count"))) * 1.02;
    	double manifold = (cursor.getInt(cursor.getColumnIndexOrThrow("discharge_fittings_manifold_count"))) * 1.5;
    	
		dischargeFittingsLoss = (globeValves + gateValves + plugValves +
							  angleValves + checkValves + butterflies +
							  ballValves + returnBend + bellInlet + squareInlet + 
							  reducers + inward_pipe + forty_five + ninety + roadramp +
							  enlargement + line_tee + branch_tee + manifold) * (Math.pow(dischargeVelocity, 2)/64.348);
		
    	if ( dischargeFittingsLoss != dischargeFittingsLoss) {
            dischargeFittingsLoss = 0.0;
        }
    }
    
    /**
     * Uses the same flow-and-length test as calculateSuctionTotalLoss but adds 2.0. No head term
     * is included here, because the static and pressure heads are added later in calculateTdh.
     */
    private void calculateDischargeTotalLoss() {  
    	if (!((suctionFlowRate == 0) && (dischargeFlowRate == 0)) && ((suctionPipeLength != 0) || (dischargePipeLength != 0))) {
            // Add a fixed extra discharge fittings loss
            dischargeFittingsLoss += 2.0;
        }
    	
    	dischargeTotalLoss = dischargeFrictionLoss + dischargeFittingsLoss;    	
    }
    
    /**
     * Reads the altitude from the row and subtracts the suction total loss from a head that falls
     * by 0.0011 per unit of altitude. At altitude 1000 that head is 33.746 − 1.1 = 32.646, so a
     * suction total of 10 gives an NPSHA of 22.646.
     */
    private void calculateNpsha() {
    	double altitude;
    	
    	altitude = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_altitude"));
    	
    	/** NPSHA correction for elevation factor */
        double barometricPressure = (33.746 + (-0.0011 * altitude));
    	
        npsha = barometricPressure - suctionTotalLoss;
    }
    
    /**
     * Adds both total losses, the static discharge head and the pressure head read from the row.
     * For example, a suction total of 5, a discharge total of 12, a static head of 20 and a
     * pressure head of 10 give 47.
     */
    private void calculateTdh() {
    	double pressureHead;
    	
    	pressureHead = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_pressure_head"));
    	
    	totalDynamicHead = suctionTotalLoss + dischargeTotalLoss + dischargeStaticHead + pressureHead;
    	
    	// If the sum is NaN or positive infinity, it is shown as 0.
    	if (totalDynamicHead != totalDynamicHead) {
            totalDynamicHead = 0.0;
        } else if (totalDynamicHead == Double.POSITIVE_INFINITY) {
        	totalDynamicHead = 0.0;
        }
    }
    
    /**
     * The order is required. The fittings losses need the velocities, the totals add to the
     * fittings losses, NPSHA needs the suction total, and TDH needs both totals. The last step
     * narrows the doubles to the float fields used for display and email.
     */
    private void calculateAll() {
    	calculateSuctionVelocity();
    	calculateSuctionFittingsLoss();
    	calculateSuctionTotalLoss();
    	
    	calculateDischargeVelocity();
    	calculateDischargeFittingsLoss();
    	calculateDischargeTotalLoss();
    	
    	calculateNpsha();
    	calculateTdh();
    	
    	tdhResult = (float) totalDynamicHead;
    	suctionVelocityResult = (float) suctionVelocity;
    	// The discharge velocity becomes velocityResult, which drives the red flash in
    	// showResults.
    	velocityResult = (float) dischargeVelocity;
    	suctionLossResult = (float) suctionTotalLoss;
    	npshaResult = (float) npsha;
    }
    
    /** Hooks the email button up to the email listener */
    private void setupEmailButton() {
    	// This needs the inflated view, so it is called from onViewCreated rather than onCreate.
    	Button sendEmail = (Button) getView().findViewById(R.id.email_button);
    	sendEmail.setOnClickListener(new EmailClickListener(this));
    }
	
	/**
	 * Appends the label, the count and a newline only for counts above 0, and clears
	 * noFittingsFound when it does. For example, a count of 3 under "Check Valves: " adds "Check
	 * Valves: 3".
	 */
	private void appendFittingCount(String fitting, String dbField) {
		int count = cursor.getInt(cursor.getColumnIndexOrThrow(dbField));
		
		if (count > 0) {
			summaryBuilder.append(fitting);
			summaryBuilder.append(Integer.toString(count));
			summaryBuilder.append("\n");
			noFittingsFound = false;
		}
	}
	
	/** Loads the saved record and runs the calculations */
	public void loadRecord() {
		// Starts managing the cursor while the values are read, then stops. The cursor stays in
		// the field because buildSummary reads the same row afterwards, then closes it.
		DatabaseAccess dbAccess = DatabaseAccess.getInstance(getActivity());
        cursor = dbAccess.findTdhTool(recordId);
        activity.startManagingCursor(cursor);
        
        // Only the pipe inputs are copied into fields. The fitting counts, altitude and pressure
        // head stay in the cursor, and the calculate methods read them from it directly.
        if (cursor != null) {
        	suctionDiameter = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_actual_diameter"));
        	suctionHead = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_head"));
        	suctionFlowRate = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_flow_rate"));
        	suctionCFactor = cursor.getInt(cursor.getColumnIndexOrThrow("suction_c_factor"));
        	suctionPipeLength = cursor.getFloat(cursor.getColumnIndexOrThrow("suction_pipe_length"));
        	
        	dischargeDiameter = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_actual_diameter"));
        	dischargeStaticHead = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_static_discharge"));
        	dischargeFlowRate = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_flow_rate"));
        	dischargeCFactor = cursor.getInt(cursor.getColumnIndexOrThrow("discharge_c_factor"));
        	dischargePipeLength = cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_pipe_length"));
        }  	
        	
    	// This runs while the cursor is still open, because several calculation steps read columns
    	// straight from it.
    	calculateAll();
        
        activity.stopManagingCursor(cursor);
	}
	
	/** Inflates the results layout */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // With no parent container, no view is inflated and null is returned.
        if (container == null) {
            return null;
        }
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tdh_results_view_controller_layout,
                container, false);
        
        return layout;
    }
	
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        
        // Record id may already be set; otherwise it comes from the arguments
        if (recordId == null) {
            // Bundle.getLong returns a primitive, which is boxed into the Long field; a missing
            // key gives 0.
            recordId = getArguments().getLong("_id");
        }
        
        // Force to US locale to always have periods as decimal.  Also set default decimal precision here.
        numberFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);

        // With at most one fraction digit, grouping on and no forced decimal point, 1234.56
        // formats as "1,234.6" and 12.0 as "12".
        if (numberFormat instanceof DecimalFormat) {
            numberFormat.setDecimalSeparatorAlwaysShown(false);
            numberFormat.setGroupingUsed(true);
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(1);
        }
        
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedState) {
        // This runs after onCreateView has returned the layout, so getView is non-null here.
        setupEmailButton();
        
    }
    
	/** Builds the text summary of the record's inputs and fittings */
	public String buildSummary() {
		
		// Build the summary for the email to client
		summaryBuilder = new StringBuilder();				
		
		// The builder is replaced on each call, so the email never carries an older summary. The
		// values are reread from the cursor row, not taken from the fields that loadRecord filled.
		summaryBuilder.append("SUCTION INPUTS:\n");
		// suction inputs
		summaryBuilder.append("Suction Head (ft): ");
		summaryBuilder.append(numberFormat.format(cursor.getFloat(cursor.getColumnIndexOrThrow("suction_head"))));
		summaryBuilder.append("\n");
		summaryBuilder.append("Flow Rate (gal/min): ");
		summaryBuilder.append(numberFormat.format(cursor.getFloat(cursor.getColumnIndexOrThrow("suction_flow_rate"))));
		summaryBuilder.append("\n");
		summaryBuilder.append("Pipe Length (ft): ");
		summaryBuilder.append(numberFormat.format(cursor.getFloat(cursor.getColumnIndexOrThrow("suction_pipe_length"))));
		summaryBuilder.append("\n");
		summaryBuilder.append("Altitude (ft): ");
		summaryBuilder.append(numberFormat.format(cursor.getFloat(cursor.getColumnIndexOrThrow("suction_altitude"))));
		summaryBuilder.append("\n");
		summaryBuilder.append("\n");
		
		summaryBuilder.append("Pipe Material: ");
		// Material and diameter are appended as stored strings, without going through
		// numberFormat.
		summaryBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("suction_material")));
		summaryBuilder.append("\n");
		summaryBuilder.append("Diameter (in): ");
		summaryBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("suction_display_diameter")));
		summaryBuilder.append("\n");
		summaryBuilder.append("\n");
		
		summaryBuilder.append("SUCTION FITTINGS:\n");
    	
    	// Set before this section so only this section's calls can clear it. If all twenty suction
    	// counts are 0, "(none)" is printed instead.
    	noFittingsFound = true;

    	appendFittingCount("Globe Valves: ", "suction_fittings_globe_count");
    	appendFittingCount("Gate Valves: ", "suction_fittings_gate_count");
    	appendFittingCount("Plug Valves: ", "suction_fittings_plug_count");
    	appendFittingCount("Angle Valves: ", "suction_fittings_angle_count");
    	appendFittingCount("Check Valves: ", "suction_fittings_check_count");
    	appendFittingCount("Butterfly Valves: ", "suction_fittings_bfv_count");
    	appendFittingCount("Ball Valves: ", "suction_fittings_ball_hundred_count");
    	appendFittingCount("Return Bends: ", "suction_fittings_return_bend_count");
    	appendFittingCount("Bell Inlets: ", "suction_fittings_bell_count");
    	appendFittingCount("Square Inlets: ", "suction_fittings_square_count");
    	appendFittingCount("Reducers: ", "suction_fittings_reducer_count");
    	appendFittingCount("Inward Pipes: ", "suction_fittings_inward_pipe_count");
    	appendFittingCount("45 Ells: ", "suction_fittings_forty_five_count");
    	appendFittingCount("90 Ells: ", "suction_fittings_ninety_count");
    	appendFittingCount("Road Ramps: ", "suction_fittings_roadramp_count");
    	appendFittingCount("Enlargements: ", "suction_fittings_enlargement_count");
    	appendFittingCount("Line Tees: ", "suction_fittings_teeline_count");
    	appendFittingCount("Branch Tees: ", "suction_fittings_teebranch_count");
    	appendFittingCount("Manifolds: ", "suction_fittings_manifold_count");
    	appendFittingCount("Suction Screens: ", "suction_fittings_screen_count");
    	
    	if (noFittingsFound) {
    		summaryBuilder.append("(none)");
    		summaryBuilder.append("\n");
    	}
    	
    	summaryBuilder.append("\n");
    	
    	// Discharge inputs
    	summaryBuilder.append("DISCHARGE INPUTS:\n");
    	summaryBuilder.append("Static Head (ft): ");
    	summaryBuilder.append(numberFormat.format(cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_static_discharge"))));
    	summaryBuilder.append("\n");
    	summaryBuilder.append("Flow Rate (gal/min): ");
    	summaryBuilder.append(numberFormat.format(cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_flow_rate"))));
    	summaryBuilder.append("\n");
    	summaryBuilder.append("Pipe Length (ft): ");
    	summaryBuilder.append(numberFormat.format(cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_pipe_length"))));
    	summaryBuilder.append("\n");
    	summaryBuilder.append("Pressure Head (ft): ");
    	summaryBuilder.append(numberFormat.format(cursor.getFloat(cursor.getColumnIndexOrThrow("discharge_pressure_head"))));
    	summaryBuilder.append("\n");
    	summaryBuilder.append("\n");
    	
    	summaryBuilder.append("Pipe Material: ");
    	summaryBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("discharge_material")));
    	summaryBuilder.append("\n");
    	summaryBuilder.append("Diameter (in): ");
    	summaryBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("discharge_display_diameter")));
    	summaryBuilder.append("\n");
    	summaryBuilder.append("\n");

    	summaryBuilder.append("DISCHARGE FITTINGS:\n");
    	
    	// Reset again so the discharge section reports "(none)" on its own. This list has nineteen
    	// fittings, with no suction screens.
    	noFittingsFound = true;
    	
    	appendFittingCount("Globe Valves: ", "discharge_fittings_globe_count");
    	appendFittingCount("Gate Valves: ", "discharge_fittings_gate_count");
    	appendFittingCount("Plug Valves: ", "discharge_fittings_plug_count");
    	appendFittingCount("Angle Valves: ", "discharge_fittings_angle_count");
    	appendFittingCount("Check Valves: ", "discharge_fittings_check_count");
    	appendFittingCount("Butterfly Valves: ", "discharge_fittings_bfv_count");
    	appendFittingCount("Ball Valves: ", "discharge_fittings_ball_hundred_count");
    	appendFittingCount("Return Bends: ", "discharge_fittings_return_bend_count");
    	appendFittingCount("Bell Inlets: ", "discharge_fittings_bell_count");
    	appendFittingCount("Square Inlets: ", "discharge_fittings_square_count");
    	appendFittingCount("Reducers: ", "discharge_fittings_reducer_count");
    	appendFittingCount("Inward Pipes: ", "discharge_fittings_inward_pipe_count");
    	appendFittingCount("45 Ells: ", "discharge_fittings_forty_five_count");
    	appendFittingCount("90 Ells: ", "discharge_fittings_ninety_count");
    	appendFittingCount("Road Ramps: ", "discharge_fittings_roadramp_count");
    	appendFittingCount("Enlargements: ", "discharge_fittings_enlargement_count");
    	appendFittingCount("Line Tees: ", "discharge_fittings_teeline_count");
    	appendFittingCount("Branch Tees: ", "discharge_fittings_teebranch_count");
    	appendFittingCount("Manifolds: ", "discharge_fittings_manifold_count");
    	if (noFittingsFound) {
    		summaryBuilder.append("(none)");
    		summaryBuilder.append("\n");
    	}
    	// Closing here ends the cursor's use, which is why onStart calls this last, after
    	// loadRecord and showResults.
    	cursor.close();
    	
    	return summaryBuilder.toString();
	}
	
	/** Show the result numbers in large font on controller */
    private void showResults() {
		// Get the fields that need to be updated
		TextView result1Field = (TextView) getView().findViewById(R.id.field1Result);
		TextView result2Field = (TextView) getView().findViewById(R.id.field2Result);
		TextView result3Field = (TextView) getView().findViewById(R.id.field3Result);
		TextView result4Field = (TextView) getView().findViewById(R.id.field4Result);

		// All four fields use the same format: TDH, discharge velocity, suction total loss and
		// NPSHA, in that order.
		result1Field.setText(numberFormat.format(tdhResult));
		result2Field.setText(numberFormat.format(velocityResult));
		result3Field.setText(numberFormat.format(suctionLossResult));
		result4Field.setText(numberFormat.format(npshaResult));
		
		// Check for red flash
		
		if (velocityResult > 12.0f) {
			
			// Only a discharge velocity strictly above 12 tints the velocity row; a value of
			// exactly 12 does not.
			TableRow rowView = (TableRow) getView().findViewById(R.id.velocityTableRow);
			
			rowView.setBackgroundColor(getResources().getColor(R.color.red_translucent));
			
			// Set up out animation
			AlphaAnimation fadeOut = new AlphaAnimation((float) 1, (float) 0);
			AlphaAnimation fadeIn = new AlphaAnimation((float) 0, (float) 1);
			
			// A repeat count of 2 plays each animation three times in all.
			fadeOut.setRepeatCount(2);
			fadeIn.setRepeatCount(2);
			
			rowView.startAnimation(fadeOut);
			rowView.startAnimation(fadeIn);
			
			fadeOut.setDuration(600);			
			// setFillAfter keeps the row at the animation's final alpha after it ends.
			fadeOut.setFillAfter(true);
			fadeIn.setDuration(900);
			fadeIn.setFillAfter(true);
			
			// Adds 600 ms to the current start offset, which is 0 for a new animation, so fadeOut
			// is delayed by 600 ms.
			fadeOut.setStartOffset(600 + fadeOut.getStartOffset());
					
		}
		
		// Set the font and sizes for labels
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/framd.ttf");
		
		// All four result titles get the same typeface and a text size of 16. The font is loaded
		// from the app assets on every call.
		TextView field1_title = (TextView) getView().findViewById(R.id.field1Title);
		field1_title.setTypeface(font);
		field1_title.setTextSize(16);
		
		TextView field2_title = (TextView) getView().findViewById(R.id.field2Title);
		field2_title.setTypeface(font);
		field2_title.setTextSize(16);
		
		TextView field3_title = (TextView) getView().findViewById(R.id.field3Title);
		field3_title.setTypeface(font);
		field3_title.setTextSize(16);
		
		TextView field4_title = (TextView) getView().findViewById(R.id.field4Title);
		field4_title.setTypeface(font);
		field4_title.setTextSize(16);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Load the record, show the results and fill in the summary text
        activity = getActivity();
        // activity must be set before loadRecord, which calls startManagingCursor on it.
        resources = getResources();
        
        // buildSummary must come after loadRecord and showResults, because it closes the cursor
        // that the calculations read.
        loadRecord();
        showResults();
        
        TextView emailBody = (TextView) getView().findViewById(R.id.emailText);
        // ScrollingMovementMethod lets the summary text scroll inside its TextView.
        emailBody.setMovementMethod(new ScrollingMovementMethod());
        // Because this runs in onStart, the record is reloaded and the summary rebuilt each time
        // the fragment starts.
        emailBody.setText(buildSummary());
	}
}
