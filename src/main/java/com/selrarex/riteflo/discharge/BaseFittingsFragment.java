/*
 * Shows twenty discharge fitting buttons, each with a CounterView badge, and keeps one in-memory
 * int per fitting in step with a row read through DatabaseAccess. onActivityCreated binds the
 * buttons, badges and per-fitting listeners, and onResume then calls loadCounts to fill the ints
 * and badge texts from the stored row. A tap goes through a listener that changes its int and
 * badge, calls saveCount, then calls saveTotals. saveTotals sums the ints, stores the sum and asks
 * the TDHTabController host to refresh its badges. The segmented control sets incrementMode, which
 * every listener reads.
 */
package com.selrarex.riteflo.discharge;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.CounterView;
import com.selrarex.riteflo.collections.TDHTabController;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.helpers.SegmentedRadioGroup;

/**
 * Counts the discharge fittings one tap at a time. Each of the twenty buttons has its own count
 * field, badge and database column, and every change also rewrites the stored total.
 */
public class BaseFittingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Column names used for reading in loadCounts and for writing from the click listeners. A
     * rename must match the row returned by loadFittingsCursor, or getColumnIndexOrThrow throws.
     */
    public String globeValveColumn() {
        // Each getter returns a literal. The same name is passed to DatabaseAccess for writes and
        // to the cursor for reads, so one change here moves both sides.
        return "dischargeGlobeValveCount";
    }

    public String gateValveColumn() {
        return "dischargeGateValveCount";
    }

    public String plugValveColumn() {
        return "dischargePlugValveCount";
    }

    public String angleValveColumn() {
        // AngleValveListener writes this column and loadCounts reads it.
        return "dischargeAngleValveCount";
    }

    public String checkValveColumn() {
        return "dischargeCheckValveCount";
    }

    public String butterflyValveColumn() {
        return "dischargeButterflyValveCount";
    }

    public String ballValveColumn() {
        // BallValveListener writes this column and loadCounts reads it.
        return "dischargeBallValveCount";
    }

    public String returnBendColumn() {
        return "dischargeReturnBendCount";
    }

    public String bellInletColumn() {
        return "dischargeBellInletCount";
    }

    public String squareInletColumn() {
        return "dischargeSquareInletCount";
    }

    public String reducerColumn() {
        return "dischargeReducerCount";
    }

    public String inwardPipeColumn() {
        return "dischargeInwardPipeCount";
    }

    public String elbow45Column() {
        // The elbow columns put the angle before "Ell", unlike the valve columns.
        return "discharge45EllCount";
    }

    public String elbow90Column() {
        return "discharge90EllCount";
    }

    public String roadRampColumn() {
        return "dischargeRoadRampCount";
    }

    public String enlargementColumn() {
        return "dischargeEnlargementCount";
    }

    public String teeLineColumn() {
        return "dischargeTeeLineCount";
    }

    public String teeBranchColumn() {
        return "dischargeTeeBranchCount";
    }

    public String manifoldColumn() {
        return "dischargeManifoldCount";
    }

    public String suctionColumn() {
        // This is the only name outside the "discharge...Count" pattern, so it cannot be built
        // from a shared prefix like the others.
        return "suction_fittings_screen_count";
    }

    /**
     * Written only by saveTotals; loadCounts never reads it back.
     */
    public String fittingsTotalColumn() {
        return "dischargeFittingsTotalCount";
    }

    /**
     * It is found in onActivityCreated, and this fragment is its checked-change listener.
     */
    SegmentedRadioGroup segmentGroup;

    /**
     * True: each tap adds one. False: each tap removes one, stopping at zero. The listeners read
     * this field directly.
     */
    boolean incrementMode;

    /**
     * It is set once in onActivityCreated and passed to each badge's setTextSize, which reads it
     * in scaled pixels.
     */
    private int textSize;

    /**
     * In-memory copies of the stored counts. saveTotals sums these fields, not the database, so a
     * listener must change its field before calling saveTotals.
     */
    int globeValveCount;
    int gateValveCount;
    int plugValveCount;
    int angleValveCount;
    int checkValveCount;
    int butterflyValveCount;
    int ballValveCount;
    int returnBendCount;
    int bellInletCount;
    int squareInletCount;
    int reducerCount;
    int inwardPipeCount;
    int elbow45Count;
    int elbow90Count;
    int roadRampCount;
    int enlargementCount;
    int teeLineCount;
    int teeBranchCount;
    int manifoldCount;
    /**
     * suctionCount is included in saveTotals like the other nineteen counts, although its column
     * name differs.
     */
    int suctionCount;

    /**
     * There is one badge per button, created in onActivityCreated. loadCounts sets the badge text,
     * and the listeners change both text and visibility.
     */
    CounterView globeValveCounter;
    CounterView gateValveCounter;
    CounterView plugValveCounter;
    CounterView angleValveCounter;
    CounterView checkValveCounter;
    CounterView butterflyValveCounter;
    CounterView ballValveCounter;
    CounterView returnBendCounter;
    CounterView bellInletCounter;
    CounterView squareInletCounter;
    CounterView reducerCounter;
    CounterView inwardPipeCounter;
    CounterView elbow45Counter;
    CounterView elbow90Counter;
    CounterView roadRampCounter;
    CounterView enlargementCounter;
    CounterView teeLineCounter;
    CounterView teeBranchCounter;
    CounterView manifoldCounter;
    CounterView suctionCounter;

    /**
     * The buttons are looked up as button1 to button20. Each badge's constructor wraps its button
     * in a FrameLayout.
     */
    Button globeValveButton;
    Button gateValveButton;
    Button plugValveButton;
    Button angleValveButton;
    Button checkValveButton;
    Button butterflyValveButton;
    Button ballValveButton;
    Button returnBendButton;
    Button bellInletButton;
    Button squareInletButton;
    Button reducerButton;
    Button inwardPipeButton;
    Button elbow45Button;
    Button elbow90Button;
    Button roadRampButton;
    Button enlargementButton;
    Button teeLineButton;
    Button teeBranchButton;
    Button manifoldButton;
    Button suctionButton;

    /**
     * Null until loadCounts reads the "_id" argument. saveCount takes a primitive long, so it must
     * be set before any save.
     */
    public Long fittingId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no layout is inflated and the fragment has no view.
        LinearLayout view = null;
        if (container != null) {
            // attachToRoot is false, because the fragment manager adds the returned view itself.
            view = (LinearLayout) inflater.inflate(R.layout.fittings_view_controller_layout, container, false);
        }
        // A null return leaves getView() null, so the findViewById calls in onActivityCreated
        // would throw NullPointerException.
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Fragment requires the call to super and throws SuperNotCalledException when it is
        // skipped.
        super.onActivityCreated(savedInstanceState);

        // Tablets get larger badge text: 18 instead of 13.
        if (getResources().getBoolean(R.bool.isTablet)) {
            textSize = 18;
        } else {
            textSize = 13;
        }

        // This activity is the context for every badge.
        FragmentActivity activity = getActivity();

        // Every lookup below goes through getView(), so this must run after onCreateView has
        // returned a layout.
        segmentGroup = (SegmentedRadioGroup) getView().findViewById(R.id.segment_text);
        segmentGroup.setOnCheckedChangeListener(this);
        // Starts in increment mode, so taps add until the segment control reports the decrement
        // button.
        incrementMode = true;

        // button1 to button20 are bound in a fixed order. Each listener reads and writes its count
        // by field name, not by the tapped view, so button, counter and listener must stay paired.
        globeValveButton = (Button) getView().findViewById(R.id.button1);
        // The badge constructor reparents the button, so the button must already sit in the
        // inflated layout.
        globeValveCounter = new CounterView(activity, globeValveButton);
        globeValveCounter.setTextSize(textSize);
        // Each listener gets this fragment and reaches its fields directly.
        globeValveButton.setOnClickListener(new GlobeValveListener(this));

        // The same four steps repeat for each remaining fitting: find the button, create the
        // badge, set the badge text size, attach the listener.
        gateValveButton = (Button) getView().findViewById(R.id.button2);
        // After this, gateValveButton's parent is the new frame, not the original layout.
        gateValveCounter = new CounterView(activity, gateValveButton);
        gateValveCounter.setTextSize(textSize);
        gateValveButton.setOnClickListener(new GateValveListener(this));

        plugValveButton = (Button) getView().findViewById(R.id.button3);
        plugValveCounter = new CounterView(activity, plugValveButton);
        plugValveCounter.setTextSize(textSize);
        plugValveButton.setOnClickListener(new PlugValveListener(this));

        angleValveButton = (Button) getView().findViewById(R.id.button4);
        angleValveCounter = new CounterView(activity, angleValveButton);
        angleValveCounter.setTextSize(textSize);
        // AngleValveListener reads angleValveCount and angleValveCounter, so the badge must exist
        // before any tap.
        angleValveButton.setOnClickListener(new AngleValveListener(this));

        checkValveButton = (Button) getView().findViewById(R.id.button5);
        checkValveCounter = new CounterView(activity, checkValveButton);
        checkValveCounter.setTextSize(textSize);
        checkValveButton.setOnClickListener(new CheckValveListener(this));

        butterflyValveButton = (Button) getView().findViewById(R.id.button6);
        butterflyValveCounter = new CounterView(activity, butterflyValveButton);
        butterflyValveCounter.setTextSize(textSize);
        butterflyValveButton.setOnClickListener(new ButterflyValveListener(this));

        ballValveButton = (Button) getView().findViewById(R.id.button7);
        ballValveCounter = new CounterView(activity, ballValveButton);
        ballValveCounter.setTextSize(textSize);
        // BallValveListener reads ballValveCount and ballValveCounter through this fragment.
        ballValveButton.setOnClickListener(new BallValveListener(this));

        returnBendButton = (Button) getView().findViewById(R.id.button8);
        returnBendCounter = new CounterView(activity, returnBendButton);
        returnBendCounter.setTextSize(textSize);
        returnBendButton.setOnClickListener(new ReturnBendListener(this));

        bellInletButton = (Button) getView().findViewById(R.id.button9);
        bellInletCounter = new CounterView(activity, bellInletButton);
        bellInletCounter.setTextSize(textSize);
        bellInletButton.setOnClickListener(new BellInletListener(this));

        squareInletButton = (Button) getView().findViewById(R.id.button10);
        squareInletCounter = new CounterView(activity, squareInletButton);
        squareInletCounter.setTextSize(textSize);
        squareInletButton.setOnClickListener(new SquareInletListener(this));

        reducerButton = (Button) getView().findViewById(R.id.button11);
        reducerCounter = new CounterView(activity, reducerButton);
        reducerCounter.setTextSize(textSize);
        reducerButton.setOnClickListener(new ReducerListener(this));

        inwardPipeButton = (Button) getView().findViewById(R.id.button12);
        inwardPipeCounter = new CounterView(activity, inwardPipeButton);
        inwardPipeCounter.setTextSize(textSize);
        inwardPipeButton.setOnClickListener(new InwardPipeListener(this));

        elbow45Button = (Button) getView().findViewById(R.id.button13);
        elbow45Counter = new CounterView(activity, elbow45Button);
        elbow45Counter.setTextSize(textSize);
        elbow45Button.setOnClickListener(new Elbow45Listener(this));

        elbow90Button = (Button) getView().findViewById(R.id.button14);
        elbow90Counter = new CounterView(activity, elbow90Button);
        elbow90Counter.setTextSize(textSize);
        elbow90Button.setOnClickListener(new Elbow90Listener(this));

        roadRampButton = (Button) getView().findViewById(R.id.button15);
        roadRampCounter = new CounterView(activity, roadRampButton);
        roadRampCounter.setTextSize(textSize);
        roadRampButton.setOnClickListener(new RoadRampListener(this));

        enlargementButton = (Button) getView().findViewById(R.id.button16);
        enlargementCounter = new CounterView(activity, enlargementButton);
        enlargementCounter.setTextSize(textSize);
        enlargementButton.setOnClickListener(new EnlargementListener(this));

        teeLineButton = (Button) getView().findViewById(R.id.button17);
        teeLineCounter = new CounterView(activity, teeLineButton);
        teeLineCounter.setTextSize(textSize);
        teeLineButton.setOnClickListener(new TeeLineListener(this));

        teeBranchButton = (Button) getView().findViewById(R.id.button18);
        teeBranchCounter = new CounterView(activity, teeBranchButton);
        teeBranchCounter.setTextSize(textSize);
        teeBranchButton.setOnClickListener(new TeeBranchListener(this));

        manifoldButton = (Button) getView().findViewById(R.id.button19);
        manifoldCounter = new CounterView(activity, manifoldButton);
        manifoldCounter.setTextSize(textSize);
        manifoldButton.setOnClickListener(new ManifoldListener(this));

        // button20 is the suction screen fitting, stored in the column that suctionColumn names.
        suctionButton = (Button) getView().findViewById(R.id.button20);
        suctionCounter = new CounterView(activity, suctionButton);
        suctionCounter.setTextSize(textSize);
        // The counts are still zero at this point; onResume fills them before the fragment becomes
        // visible.
        suctionButton.setOnClickListener(new SuctionScreenListener(this));
    }

    // Stores the count and marks the TDH tool as active.
    public void saveCount(long fittingId, String column, int value) {
        // Every call also sets active_tdh_tool to 1. This includes a decrement tap at zero, which
        // leaves the count unchanged.
        DatabaseAccess.getInstance(getActivity()).updateTdhToolInt(fittingId, column, value);
        // The flag is written after the count, under the same id. A single tap therefore makes
        // four writes: count and flag from the listener, then total and flag again from
        // saveTotals.
        DatabaseAccess.getInstance(getActivity()).updateProjectInt(fittingId, "active_tdh_tool", 1);
    }

    /**
     * Adds all twenty in-memory counts and writes the sum to the total column. For example, 2
     * globe valves, 3 90-degree elbows and 1 suction fitting store 6. The host activity must be a
     * TDHTabController, or the cast throws ClassCastException.
     */
    public void saveTotals() {
        // The sum covers all twenty fields, including suctionCount. No running total is kept, so
        // the sum always matches the fields at call time.
        int amount = globeValveCount + gateValveCount + plugValveCount + angleValveCount + checkValveCount + butterflyValveCount +
                ballValveCount + returnBendCount + bellInletCount + squareInletCount + reducerCount + inwardPipeCount +
                        elbow45Count + elbow90Count + roadRampCount + enlargementCount + teeLineCount + teeBranchCount +
                        manifoldCount + suctionCount;

        // The total is stored through saveCount, so this write also sets active_tdh_tool.
        saveCount(fittingId, fittingsTotalColumn(), amount);
        ((TDHTabController) getActivity()).refreshBadges();
    }

    /**
     * Returns the row for the current fittingId. loadCounts expects it to hold every column named
     * by the getters above.
     */
    public Cursor loadFittingsCursor() {
        // loadCounts calls this only after fittingId is set.
        return DatabaseAccess.getInstance(getActivity()).findTdhToolFittings(fittingId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the mode unchanged.
        if (checkedId == R.id.segment_button_increment) {
            // Only the field changes here. Badges and counts stay as they are, and the next tap
            // uses the new mode.
            incrementMode = true;
            Toast.makeText(getActivity(), "Increment", Toast.LENGTH_SHORT).show();
        } else if (checkedId == R.id.segment_button_decrement) {
            // In decrement mode, a tap at zero changes nothing, but the listener still saves the
            // count and the total.
            incrementMode = false;
            Toast.makeText(getActivity(), "Decrement", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        // Fragment requires the call to super here as well.
        super.onResume();
        // Re-reads all counts from the database each time this runs, so the fields and badges
        // follow the stored values rather than earlier in-memory ones.
        loadCounts();
    }

    /**
     * Fills the twenty count fields and their badges from the stored row.
     */
    private void loadCounts() {
        // The id is taken from the arguments only on the first call; later calls reuse it. The
        // fragment needs arguments, and Bundle.getLong gives 0 when "_id" is absent.
        if (fittingId == null) {
            // getArguments returns null when no arguments were set, and the next line would then
            // throw.
            Bundle args = getArguments();
            // The long is autoboxed into fittingId, so it is non-null from here on and later calls
            // skip this block.
            fittingId = args.getLong("_id");
        }

        // The row is read through findTdhToolFittings with this id; every column below comes from
        // it.
        Cursor cursor = loadFittingsCursor();

        // The activity manages the cursor only while these reads run; stopManagingCursor and the
        // close follow the last badge.
        getActivity().startManagingCursor(cursor);

        // Throws IllegalArgumentException if the row lacks any of these twenty columns.
        globeValveCount = cursor.getInt(cursor.getColumnIndexOrThrow(globeValveColumn()));
        // Each read looks its column up by name, so the column order in the row does not matter.
        gateValveCount = cursor.getInt(cursor.getColumnIndexOrThrow(gateValveColumn()));
        plugValveCount = cursor.getInt(cursor.getColumnIndexOrThrow(plugValveColumn()));
        angleValveCount = cursor.getInt(cursor.getColumnIndexOrThrow(angleValveColumn()));
        checkValveCount = cursor.getInt(cursor.getColumnIndexOrThrow(checkValveColumn()));
        butterflyValveCount = cursor.getInt(cursor.getColumnIndexOrThrow(butterflyValveColumn()));
        ballValveCount = cursor.getInt(cursor.getColumnIndexOrThrow(ballValveColumn()));
        returnBendCount = cursor.getInt(cursor.getColumnIndexOrThrow(returnBendColumn()));
        bellInletCount = cursor.getInt(cursor.getColumnIndexOrThrow(bellInletColumn()));
        squareInletCount = cursor.getInt(cursor.getColumnIndexOrThrow(squareInletColumn()));
        reducerCount = cursor.getInt(cursor.getColumnIndexOrThrow(reducerColumn()));
        inwardPipeCount = cursor.getInt(cursor.getColumnIndexOrThrow(inwardPipeColumn()));
        elbow45Count = cursor.getInt(cursor.getColumnIndexOrThrow(elbow45Column()));
        elbow90Count = cursor.getInt(cursor.getColumnIndexOrThrow(elbow90Column()));
        roadRampCount = cursor.getInt(cursor.getColumnIndexOrThrow(roadRampColumn()));
        enlargementCount = cursor.getInt(cursor.getColumnIndexOrThrow(enlargementColumn()));
        teeLineCount = cursor.getInt(cursor.getColumnIndexOrThrow(teeLineColumn()));
        teeBranchCount = cursor.getInt(cursor.getColumnIndexOrThrow(teeBranchColumn()));
        manifoldCount = cursor.getInt(cursor.getColumnIndexOrThrow(manifoldColumn()));
        // This is the last of the twenty reads; every field that saveTotals sums now comes from
        // the row.
        suctionCount = cursor.getInt(cursor.getColumnIndexOrThrow(suctionColumn()));

        // A zero count sets the text but leaves the badge's visibility as it is. Only the
        // listeners hide a badge.
        String globeValveText = String.valueOf(globeValveCount);
        // The text is set before the visibility check, so a badge that becomes visible already
        // shows the loaded number.
        globeValveCounter.setText(globeValveText);

        if (globeValveCount > 0) {
            // show ignores its flag, so the badge becomes visible at once; calling show on a badge
            // that is already visible changes nothing.
            globeValveCounter.show(true);
        }

        String gateValveText = String.valueOf(gateValveCount);
        // The same text-then-show step runs for each fitting, in the button order of
        // onActivityCreated.
        gateValveCounter.setText(gateValveText);

        if (gateValveCount > 0) {
            gateValveCounter.show(true);
        }

        String plugValveText = String.valueOf(plugValveCount);
        plugValveCounter.setText(plugValveText);

        if (plugValveCount > 0) {
            plugValveCounter.show(true);
        }

        String angleValveText = String.valueOf(angleValveCount);
        angleValveCounter.setText(angleValveText);

        if (angleValveCount > 0) {
            // Example: a stored 3 gives text "3" and a visible badge, and later taps on this
            // button start from 3.
            angleValveCounter.show(true);
        }

        String checkValveText = String.valueOf(checkValveCount);
        checkValveCounter.setText(checkValveText);

        if (checkValveCount > 0) {
            checkValveCounter.show(true);
        }

        String butterflyValveText = String.valueOf(butterflyValveCount);
        butterflyValveCounter.setText(butterflyValveText);

        if (butterflyValveCount > 0) {
            butterflyValveCounter.show(true);
        }

        String ballValveText = String.valueOf(ballValveCount);
        ballValveCounter.setText(ballValveText);

        if (ballValveCount > 0) {
            // The ball valve badge and ballValveCount now agree, which BallValveListener needs
            // before it changes either.
            ballValveCounter.show(true);
        }

        String returnBendText = String.valueOf(returnBendCount);
        returnBendCounter.setText(returnBendText);

        if (returnBendCount > 0) {
            returnBendCounter.show(true);
        }

        String bellInletText = String.valueOf(bellInletCount);
        bellInletCounter.setText(bellInletText);

        if (bellInletCount > 0) {
            bellInletCounter.show(true);
        }

        String squareInletText = String.valueOf(squareInletCount);
        squareInletCounter.setText(squareInletText);

        if (squareInletCount > 0) {
            squareInletCounter.show(true);
        }

        String reducerText = String.valueOf(reducerCount);
        reducerCounter.setText(reducerText);

        if (reducerCount > 0) {
            reducerCounter.show(true);
        }

        String inwardPipeText = String.valueOf(inwardPipeCount);
        inwardPipeCounter.setText(inwardPipeText);

        if (inwardPipeCount > 0) {
            inwardPipeCounter.show(true);
        }

        String elbow45Text = String.valueOf(elbow45Count);
        elbow45Counter.setText(elbow45Text);

        if (elbow45Count > 0) {
            elbow45Counter.show(true);
        }

        String elbow90Text = String.valueOf(elbow90Count);
        elbow90Counter.setText(elbow90Text);

        if (elbow90Count > 0) {
            elbow90Counter.show(true);
        }

        String roadRampText = String.valueOf(roadRampCount);
        roadRampCounter.setText(roadRampText);

        if (roadRampCount > 0) {
            roadRampCounter.show(true);
        }

        String enlargementText = String.valueOf(enlargementCount);
        enlargementCounter.setText(enlargementText);

        if (enlargementCount > 0) {
            enlargementCounter.show(true);
        }

        String teeLineText = String.valueOf(teeLineCount);
        teeLineCounter.setText(teeLineText);

        if (teeLineCount > 0) {
            teeLineCounter.show(true);
        }

        String teeBranchText = String.valueOf(teeBranchCount);
        teeBranchCounter.setText(teeBranchText);

        if (teeBranchCount > 0) {
            teeBranchCounter.show(true);
        }

        String manifoldText = String.valueOf(manifoldCount);
        manifoldCounter.setText(manifoldText);

        if (manifoldCount > 0) {
            manifoldCounter.show(true);
        }

        String suctionText = String.valueOf(suctionCount);
        // The suction badge follows the same rule, although its column name differs.
        suctionCounter.setText(suctionText);

        if (suctionCount > 0) {
            suctionCounter.show(true);
        }

        // This runs only after all twenty reads and badge updates; an exception above skips both
        // this call and the close.
        getActivity().stopManagingCursor(cursor);
        // The cursor can be closed because the counts are now copied into fields and nothing reads
        // it later.
        cursor.close();
    }
}
