/*
 * Shows a list of pump rows, each a map of strings, with the selected model highlighted, and
 * filters them through a PumpFilter by the flow, head and solids conditions passed in at
 * construction. items is the full list and filteredItems holds the rows shown; both start as the
 * same list, and only the filter replaces filteredItems. setSelection changes the highlighted
 * model and the filter switch and then re-runs the filter, while getCount and getView read
 * filteredItems by position.
 */
package com.selrarex.riteflo.pump;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrarex.riteflo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PumpListAdapter extends BaseAdapter implements
        Filterable {

	private Activity activity;
    /**
     * Static, so every adapter shares it, and each new adapter overwrites it with its own
     * activity's inflater.
     */
    private static LayoutInflater inflater = null;
    /**
     * Full list of pump maps; PumpFilter reads it and keeps the rows that pass.
     */
    ArrayList items;
    /**
     * Formats flow and head as whole numbers with US comma grouping once the constructor sets it
     * up, e.g. 1234.6 becomes 1,235.
     */
    DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
    /**
     * These are the conditions PumpFilter checks. A pump passes when the flow and head values lie
     * within its recommended ranges and the flag for its solids band is 1.
     */
    double flowRateCondition;
    double tdhCondition;
    int waterCondition;
    int solidsCondition;
    int soundCondition;
    /**
     * When false, PumpFilter passes the whole list through unchanged.
     */
    boolean filterActive;
    /**
     * Model whose row is drawn gray with a check mark.
     */
    private String selectedModel;
    /**
     * Rows currently shown; PumpFilter.publishResults replaces this list.
     */
    public ArrayList filteredItems;
    // One filter, so its single worker runs the requests in order and drops a pending one.
    private Filter pumpFilter;

	public PumpListAdapter(Activity activity, ArrayList items, HashMap option, String selectedModel, boolean filter) {
        // Drops fraction digits and the decimal point while keeping thousands grouping.
        if (numberFormat instanceof DecimalFormat) {
            ((DecimalFormat) numberFormat).setDecimalSeparatorAlwaysShown(false);
            ((DecimalFormat) numberFormat).setGroupingUsed(true);
            ((DecimalFormat) numberFormat).setMinimumFractionDigits(0);
            ((DecimalFormat) numberFormat).setMaximumFractionDigits(0);
        }
		this.activity = activity;
        this.items = items;
        // Shown rows start as the full, unfiltered list until the filter first runs.
        this.filteredItems = this.items;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedModel = selectedModel;
        this.filterActive = filter;
        // The option map must hold Doubles and Integers under these keys; a missing key or another
        // type fails here on the cast or the unboxing.
        this.flowRateCondition = (Double) option.get("flow_rate_condition");
        this.tdhCondition = (Double) option.get("tdh_condition");
        this.waterCondition = (Integer) option.get("water_condition");
        this.solidsCondition = (Integer) option.get("solids_condition");
        this.soundCondition = (Integer) option.get("sound_condition");
    }

    /**
     * notifyDataSetChanged redraws the highlight at once; the filter then runs in the background
     * and notifies again when done. PumpFilter does not read the constraint text.
     */
    public void setSelection(String selectedModel, boolean filter) {
        this.selectedModel = selectedModel;
        this.filterActive = filter;
        notifyDataSetChanged();
        getFilter().filter("placeholer");
    }

    @Override
    public int getCount() {
        // Counts the shown rows, not the full list.
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused after that.
        if (pumpFilter == null) pumpFilter = new PumpFilter(this);
        return pumpFilter;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the pump map; the map is filteredItems.get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageView checkMarkImageView;
		TextView pumpTextView;
        TextView maxFlowTextView;
        TextView maxHeadTextView;
        TextView maxSolidsTextView;
        TextView soundAttenuationTextView;
        TextView electricOptionTextView;
        TextView bepTextView;

        // A recycled row keeps its old text and color, so every field below is set on both
        // branches.
        if(convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.pump_list_row, parent, false);
        }

        pumpTextView = (TextView) view.findViewById(R.id.pump_model_text_view);
        maxSolidsTextView = (TextView) view.findViewById(R.id.max_solids_text_view);
        soundAttenuationTextView = (TextView) view.findViewById(R.id.sound_attenuation_text_view);
        electricOptionTextView = (TextView) view.findViewById(R.id.electric_option_text_view);
        bepTextView =  (TextView) view.findViewById(R.id.bep_text_view);
        maxFlowTextView = (TextView) view.findViewById(R.id.max_flow_text_view);
        maxHeadTextView = (TextView) view.findViewById(R.id.max_head_text_view);
        checkMarkImageView = (ImageView) view.findViewById(R.id.checkMarkImageView);

        String checkImage;
        String thisIteration;
        HashMap<String, String> temporaryHashMap = new HashMap<String, String>();
        temporaryHashMap = (HashMap)filteredItems.get(position);
        thisIteration = temporaryHashMap.get("model");

        String maxFlow = temporaryHashMap.get("maxFlowGPM");
        String maxHead = temporaryHashMap.get("maxHeadFT");
        // maxFlowGPM and maxHeadFT must be numeric strings; for example, "1500.0" is shown as
        // 1,500.
        double flowDouble = Double.parseDouble(maxFlow);
        double headDouble = Double.parseDouble(maxHead);
        maxFlow = numberFormat.format(flowDouble);
        maxHead = numberFormat.format(headDouble);

        pumpTextView.setText(temporaryHashMap.get("model") + " ("
                + temporaryHashMap.get("size") + ")");
        maxSolidsTextView.setText("Solids: "
                + temporaryHashMap.get("maxSolids") + "\"");
        String softText = temporaryHashMap.get("soundAttenuation");
        // Only the exact text "true" shows the label; any other value clears it.
        if (softText.equals("true")) {
            soundAttenuationTextView.setText("Attenuated avail.");
        } else {
            soundAttenuationTextView.setText("");
        }
        softText = temporaryHashMap.get("electricOption");
        if (softText.equals("true")) {
            electricOptionTextView.setText("Elec drive option");
        } else {
            electricOptionTextView.setText("");
        }
        bepTextView.setText("Best Effic: "
                + temporaryHashMap.get("bep") + "%");
        maxFlowTextView.setText("Max Flow: " + maxFlow + " gpm");
        maxHeadTextView.setText("Max Head: " + maxHead + " ft");
        checkImage = "@drawable/blank_image";
        // Matching uses the model value alone; size plays no part.
        if (!selectedModel.equals(thisIteration)) {
            view.setBackgroundColor(activity.getResources().getColor(R.color.transparent));

        } else {
            view.setBackgroundColor(activity.getResources().getColor(R.color.gray));
            checkImage = "@drawable/check_buttonless_off";
        }
        // Resolves the drawable by its name at run time and shows it in the check mark view.
        int imageResId = activity.getResources().getIdentifier(checkImage, "drawable", activity.getPackageName());
        checkMarkImageView.setImageResource(imageResId);
        return view;
    }
}
