/*
 * Loads one pump-tool record and the matching pump from a bundled XML asset, then shows pump data,
 * input conditions, fuel flow and an estimated running cost. onResume drives the flow: it reads
 * the record id, loadPumpFromDatabase fills the fields and, when the model is found in the asset,
 * calls updateResults, and showPumpLayout switches between results and an empty state. Fuel costs
 * and operating hours are edited in place; their focus listeners write into fuelCosts and
 * operatingHours, call saveCondition and re-run updateResults. The e-mail button runs a location
 * lookup whose callback composes a message from locationText and reportText and calls
 * showEmailDialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.dialogs.PumpEmailCallback;
import com.selrarex.riteflo.dialogs.PumpEmailDialog;
import com.selrarex.riteflo.helpers.LocationCallback;

/**
 * Shows the selected pump's data and estimated running costs, and lets the
 * user request a quote by e-mail.
 */
public class PumpResultsFragment extends Fragment implements PumpEmailCallback {

    /**
     * Boxed so null can mark it unset; onResume fills it from the "_id" argument only then, and it
     * keys both saveCondition writes.
     */
    public Long recordId;
    /**
     * Null or empty means no pump chosen; loadPumpFromDatabase and showPumpLayout turn null into
     * "", which parsePumpData needs because it calls equals on it.
     */
    public String selectedModel;
    /**
     * Flags from the record; buildReportText prints YES for each only when it equals 1.
     */
    private int solidsCondition, waterCondition, soundCondition;
    /**
     * Duty point and NPSHA from the record; flowRate and tdh feed computeRunningCost.
     */
    private double tdh, flowRate, npshaCondition;
    /**
     * Specs parsed from the XML asset for the selected model; bestEfficiency is a percentage used
     * as a divisor in computeRunningCost.
     */
    private double bestEfficiency, maxFlow, maxHead, maxSolids;
    /**
     * Set as a side effect of computeRunningCost and read by buildReportText, so it holds the last
     * computed value until that method runs again.
     */
    private double fuelFlowRate;
    private String pumpType, pumpSize, priming;
    /**
     * Loaded from the fuel_costs and operating_hours columns, changed by the field focus
     * listeners, and multiplied into the running cost.
     */
    double fuelCosts;
    double operatingHours;
    private DecimalFormat currencyFormat;
    /**
     * Like numberFormat but without grouping, so text shown while a field is being edited can be
     * parsed back: 1234.5 prints "1234.5", not "1,234.5".
     */
    DecimalFormat plainFormat;
    DecimalFormat numberFormat;
    private DecimalFormat rateFormat;
    DecimalFormat coordinateFormat;
    /**
     * Last report built by buildReportText; the location listener appends it to the e-mail body.
     */
    String reportText;
    /**
     * Captured in onResume; loadPumpFromDatabase uses activity for cursor management and assets,
     * and parsePumpData refreshes the view only once resources is non-null.
     */
    public Activity activity;
    public Resources resources;
    /**
     * Location part of the e-mail: reset to a fallback by each email button click, then replaced
     * with coordinates when a location arrives.
     */
    String locationText;
    /**
     * Bound in bindEditFields from onViewCreated; updateResults writes to both, so it must not run
     * before the view exists.
     */
    EditText fuelCostsField;
    EditText operatingHoursField;
    /**
     * One listener shared by every email button click; it calls back into this fragment.
     */
    LocationCallback locationListener = new EmailLocationListener(this);

    /**
     * An empty model hides the main layout and shows the empty-state text; otherwise the other way
     * round. INVISIBLE keeps the hidden view's space in the layout.
     */
    private void showPumpLayout() {
        if (selectedModel == null || selectedModel.equals("")) {
            selectedModel = "";
            LinearLayout mainLayout = (LinearLayout) getView().findViewById(R.id.mainLayout);
            mainLayout.setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.emptyTextView).setVisibility(View.VISIBLE);
        } else {
            TextView emptyTextView = (TextView) getView().findViewById(R.id.emptyTextView);
            emptyTextView.setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the current state: both edit fields get grouped text, the running cost gets a "$"
     * prefix, and the report text is rebuilt; runs after a pump loads and after each field edit.
     */
    final void updateResults() {

        fuelCostsField.setText(numberFormat.format(fuelCosts));
        operatingHoursField.setText(numberFormat.format(operatingHours));

        double runningCost = computeRunningCost();
        String displayString = currencyFormat.format(runningCost);
        TextView fourthResult = (TextView) getView().findViewById(R.id.field4Result);
        fourthResult.setText("$" + displayString);

        TextView emailText = (TextView) getView().findViewById(R.id.emailText);
        // A new ScrollingMovementMethod on each call lets the long report scroll inside its
        // TextView.
        emailText.setMovementMethod(new ScrollingMovementMethod());
        emailText.setText(buildReportText());
    }

    /**
     * Worked example: flowRate 100, tdh 23.1, bestEfficiency 50 gives 100*23.1/2.31 = 1000,
     * divided by 0.5*1714 = 857 is about 1.1669, times 0.0542857 is about 0.0633 gal/hr. A
     * bestEfficiency of 0 yields Infinity or NaN in double arithmetic rather than throwing.
     */
    private double computeRunningCost() {
        // Fuel use (gal/hr) from the brake horsepower at the pump's best efficiency
        fuelFlowRate = flowRate * tdh / 2.31 / (bestEfficiency / 100.0 * 1714.0) * 0.054285714285714284;
        // Continuing the example, fuelCosts 4 and operatingHours 10 give about 2.53; either input
        // at zero makes the cost zero.
        double runningCost = fuelFlowRate * fuelCosts * operatingHours;
        return runningCost;
    }

    private void bindEmailButton() {
        Button emailButton = (Button) getView().findViewById(R.id.email_button);
        emailButton.setOnClickListener(new EmailButtonClickListener(this));
    }

    /**
     * Walks the whole document and keeps the text of known tags; at each pumpObject end tag, if
     * the model equals selectedModel, copies that record into the pump fields.
     */
    private void parsePumpData(XmlPullParser parser) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();
        // Shared across all pumpObject elements and never cleared, so each key holds the latest
        // value of its tag seen so far.
        Map<String, String> pumpData = new HashMap<String, String>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name;
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    // nextText returns the element's text and leaves the parser on its end tag;
                    // the next() at the loop bottom then moves past it.
                    if (name.equals("model")) {
                        pumpData.put("model", parser.nextText());
                    } else if (name.equals("type")) {
                        pumpData.put("type", parser.nextText());
                    } else if (name.equals("size")) {
                        pumpData.put("size", parser.nextText());
                    } else if (name.equals("maxFlowGPM")) {
                        pumpData.put("maxFlowGPM", parser.nextText());
                    } else if (name.equals("maxHeadFT")) {
                        pumpData.put("maxHeadFT", parser.nextText());
                    } else if (name.equals("maxSolids")) {
                        pumpData.put("maxSolids", parser.nextText());
                    } else if (name.equals("soundAttenuation")) {
                        pumpData.put("soundAttenuation", parser.nextText());
                    } else if (name.equals("electricOption")) {
                        pumpData.put("electricOption", parser.nextText());
                    } else if (name.equals("bothWaterTypes")) {
                        pumpData.put("bothWaterTypes", parser.nextText());
                    } else if (name.equals("selfPriming")) {
                        pumpData.put("selfPriming", parser.nextText());
                    } else if (name.equals("bep")) {
                        pumpData.put("bep", parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // The record is only checked at this end tag; this name is compared ignoring
                    // case, unlike the field tags.
                    if (name.equalsIgnoreCase("pumpObject")) {
                        if (selectedModel.equals(pumpData.get("model"))) {
                            pumpType = pumpData.get("type");
                            pumpSize = "Pump Size: " + pumpData.get("size");
                            // Only the exact text "true" counts as self-priming; a null
                            // selfPriming value makes equals throw NullPointerException.
                            if (pumpData.get("selfPriming").equals("true")) {
                                priming = "self-priming";
                            } else {
                                priming = "non self-priming";
                            }
                            // parseDouble throws NumberFormatException on bad text, and
                            // loadPumpFromDatabase catches only XML and IO exceptions.
                            bestEfficiency = Double.parseDouble(pumpData.get("bep"));
                            maxFlow = Double.parseDouble(pumpData.get("maxFlowGPM"));
                            maxSolids = Double.parseDouble(pumpData.get("maxSolids"));
                            maxHead = Double.parseDouble(pumpData.get("maxHeadFT"));
                            // resources is null until the first onResume, and the refresh is
                            // skipped then.
                            if (resources != null) {
                                updateResults();
                            }
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Next on fuel costs jumps to operating hours, and Done on operating hours sends focus to the
     * main layout; each field's focus listener saves its value and refreshes results.
     */
    private void bindEditFields() {

        fuelCostsField = (EditText) getView().findViewById(R.id.editField2);
        operatingHoursField = (EditText) getView().findViewById(R.id.editField3);

        fuelCostsField.setOnFocusChangeListener(new FuelCostsFocusListener(this));

        fuelCostsField.setOnEditorActionListener(new FuelCostsEditorListener(this));

        operatingHoursField.setOnFocusChangeListener(new OperatingHoursFocusListener(this));

        operatingHoursField.setOnEditorActionListener(new FocusMainLayoutOnDoneListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            // No containing frame, so there is no view to create
            return null;
        }
        // The layout's root must be a LinearLayout or the cast throws; attachToRoot false leaves
        // attaching to the fragment manager.
        return (LinearLayout) inflater.inflate(
                R.layout.pump_results_controller_layout, container, false);
    }

    /**
     * Reads the record's conditions, then looks up the selected model in the XML asset; a match
     * refreshes the view from inside parsePumpData.
     */
    public void loadPumpFromDatabase() {

        Cursor cursor = DatabaseAccess.getInstance(getActivity()).findPumpTool(recordId);
        // Ties the cursor to the activity lifecycle until stopManagingCursor releases it below.
        activity.startManagingCursor(cursor);

        if (cursor != null) {
            selectedModel = cursor.getString(cursor.getColumnIndexOrThrow("selected_pump_model"));
            // With no pump chosen, the conditions and the XML lookup are skipped and earlier field
            // values remain.
            if (selectedModel == null || selectedModel.equals("")) {
                selectedModel = "";
            } else {
                flowRate = cursor.getDouble(cursor.getColumnIndexOrThrow("flow_rate_condition"));
                tdh = cursor.getDouble(cursor.getColumnIndexOrThrow("tdh_condition"));
                npshaCondition = cursor.getDouble(cursor.getColumnIndexOrThrow("npsha_condition"));
                waterCondition = cursor.getInt(cursor.getColumnIndexOrThrow("water_condition"));
                solidsCondition = cursor.getInt(cursor.getColumnIndexOrThrow("solids_condition"));
                soundCondition = cursor.getInt(cursor.getColumnIndexOrThrow("sound_condition"));
                fuelCosts = cursor.getDouble(cursor.getColumnIndexOrThrow("fuel_costs"));
                operatingHours = cursor.getDouble(cursor.getColumnIndexOrThrow("operating_hours"));
                // Look up the selected pump's data in the bundled XML asset
                try {
                    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = parserFactory.newPullParser();
                    InputStream inputStream = activity.getAssets().open("pump_data.xml");
                    // With namespaces off, getName returns tag names as written, so plain string
                    // comparison works.
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    // A null encoding lets the parser detect it from the document.
                    parser.setInput(inputStream, null);
                    parsePumpData(parser);
                    inputStream.close();
                } catch (XmlPullParserException e) {
                    // Parse and asset errors are only printed; pump fields keep their previous
                    // values.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        activity.stopManagingCursor(cursor);
        cursor.close();
    }

    /**
     * Writes one double column of the pump-tool record, then sets active_pump_tool to 1 through
     * updateProjectInt with the same id.
     */
    public void saveCondition(long recordId, String condition, double value) {

        DatabaseAccess.getInstance(getActivity()).updatePumpToolDouble(recordId, condition, value);
        DatabaseAccess.getInstance(getActivity()).updateProjectInt(recordId, "active_pump_tool", 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The asset font is applied to the four titles; the first title is larger, 18 against 16,
        // in sp units.
        Typeface ronde = Typeface.createFromAsset(getActivity().getAssets(), "fonts/framd.ttf");

        TextView field1Title = (TextView) getView().findViewById(R.id.field1Title);
        field1Title.setTypeface(ronde);
        field1Title.setTextSize(18);

        TextView field2Title = (TextView) getView().findViewById(R.id.field2Title);
        field2Title.setTypeface(ronde);
        field2Title.setTextSize(16);

        TextView field3Title = (TextView) getView().findViewById(R.id.field3Title);
        field3Title.setTypeface(ronde);
        field3Title.setTextSize(16);

        TextView field4Title = (TextView) getView().findViewById(R.id.field4Title);
        field4Title.setTypeface(ronde);
        field4Title.setTextSize(16);

        // Binding here, before onResume, ensures both edit fields exist when onResume's load calls
        // updateResults.
        bindEditFields();
        bindEmailButton();
    }

    void showEmailDialog(String message) {
        // Passes this fragment as the dialog's callback, the pumpEmailMenu strings as choices, the
        // composed message, and the record id and model.
        PumpEmailDialog dialog = PumpEmailDialog.newInstance(this,
                getResources().getStringArray(R.array.pumpEmailMenu),
                "Would you like to request a quote?",
                message, recordId, selectedModel);
        dialog.show(getFragmentManager(), "dialog");
    }

    public String buildReportText() {

        if ((selectedModel == null || selectedModel.equals(""))) {
            // Returns without assigning reportText, so that field keeps its previous report.
            return "No Pump Selected\n\n";
        }
        String conditions = "Duty Point: "
                + rateFormat.format(flowRate)
                + " gpm @ "
                + numberFormat.format(tdh) + " ft";
        // Built before gph because computeRunningCost is what sets fuelFlowRate, which gph reads.
        String runningCost = "Estimated Running Costs ($/day): "
                + ("$" + currencyFormat.format(computeRunningCost()));
        String gph = "Fuel Flow Rate (gal/hr): "
                + rateFormat.format(fuelFlowRate);
        String waterHalfCondition;
        // Each flag prints YES only when exactly 1; any other value, including 0, prints NO.
        if (waterCondition == 1) {
            waterHalfCondition = "Max Solids <= 1.25\": YES";
        } else {
            waterHalfCondition = "Max Solids <= 1.25\": NO";
        }
        String waterOneAndAHalfCondition;
        if (solidsCondition == 1) {
            waterOneAndAHalfCondition = "Max Solids 1.26\" to 3\": YES";
        } else {
            waterOneAndAHalfCondition = "Max Solids 1.26\" to 3\": NO";
        }
        String waterTwoCondition;
        if (soundCondition == 1) {
            waterTwoCondition = "Max Solids > 3\": YES";
        } else {
            waterTwoCondition = "Max Solids > 3\": NO";
        }
        String model = "Model: "
                + selectedModel;
        String efficiency = "Best Efficiency: "
                + rateFormat.format(bestEfficiency) + "%";
        String flow = "Max Flow (gpm): "
                + rateFormat.format(maxFlow);
        String head = "Max Head (ft): "
                + rateFormat.format(maxHead);
        String solids = "Max Solids: "
                + rateFormat.format(maxSolids) + "\"";
        String npsha = "NPSHA (ft): "
                + rateFormat.format(npshaCondition);

        // Stored as well as returned, so the e-mail listener reuses the latest report without
        // rebuilding it.
        reportText = "PUMP DATA\n"
                + model + "\n"
                + efficiency + "\n"
                + flow + "\n"
                + head + "\n"
                + solids + "\n"
                + priming + "\n"
                + pumpSize + "\n\n"
                + "INPUT CONDITIONS\n"
                + conditions + "\n"
                + npsha + "\n"
                + waterHalfCondition + "\n"
                + waterOneAndAHalfCondition + "\n"
                + waterTwoCondition + "\n\n"
                + gph + "\n"
                + runningCost + "\n\n";

        return reportText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create format objects
        numberFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (numberFormat instanceof DecimalFormat) {
            // Grouped, up to three fraction digits: 1234.5678 prints "1,234.568" and 2.0 prints
            // "2".
            numberFormat.setDecimalSeparatorAlwaysShown(false);
            numberFormat.setGroupingUsed(true);
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(3);
        }

        // Locale.US fixes "." as the decimal separator on any device locale, which the parse calls
        // in the focus listeners need.
        plainFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (plainFormat instanceof DecimalFormat) {
            plainFormat.setDecimalSeparatorAlwaysShown(false);
            plainFormat.setGroupingUsed(false);
            plainFormat.setMinimumFractionDigits(0);
            plainFormat.setMaximumFractionDigits(3);
        }

        // Always two fraction digits: 2.5 prints "2.50" and 1234.567 prints "1,234.57".
        currencyFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (currencyFormat instanceof DecimalFormat) {
            currencyFormat.setDecimalSeparatorAlwaysShown(false);
            currencyFormat.setGroupingUsed(true);
            currencyFormat.setMinimumFractionDigits(2);
            currencyFormat.setMaximumFractionDigits(2);
        }

        // At most one fraction digit: 12.34 prints "12.3" and 12.0 prints "12".
        rateFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (rateFormat instanceof DecimalFormat) {
            rateFormat.setDecimalSeparatorAlwaysShown(false);
            rateFormat.setGroupingUsed(true);
            rateFormat.setMinimumFractionDigits(0);
            rateFormat.setMaximumFractionDigits(1);
        }

        // One to six fraction digits: 45 prints "45.0" and -122.41941551 prints "-122.419416".
        coordinateFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (coordinateFormat instanceof DecimalFormat) {
            coordinateFormat.setDecimalSeparatorAlwaysShown(false);
            coordinateFormat.setGroupingUsed(true);
            coordinateFormat.setMinimumFractionDigits(1);
            coordinateFormat.setMaximumFractionDigits(6);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // activity and resources must be set before loadPumpFromDatabase, which needs activity and
        // lets parsePumpData refresh once resources is non-null.
        activity = getActivity();
        resources = getResources();
        if (recordId == null) {
            // Bundle.getLong returns 0 when "_id" is absent; getArguments must be non-null here.
            recordId = getArguments().getLong("_id");
        }
        // Reloads on every resume, so values saved by edits on other screens appear here.
        loadPumpFromDatabase();
        showPumpLayout();
    }
}
