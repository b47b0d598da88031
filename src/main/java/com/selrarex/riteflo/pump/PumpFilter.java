/*
 * Narrows a PumpListAdapter's pump rows to those that match the adapter's current conditions and
 * hands the result back to the adapter. Android runs performFiltering on a worker thread, where it
 * reads the adapter's fields. It then runs publishResults on the UI thread, which swaps the
 * adapter's filteredItems and redraws the list.
 */
package com.selrarex.riteflo.pump;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.HashMap;

class PumpFilter extends Filter {

    final PumpListAdapter adapter;

    PumpFilter(PumpListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * The constraint text is not read; every condition comes from the adapter's fields.
     */
    @Override
    protected FilterResults performFiltering(CharSequence filterString) {

        FilterResults results = new FilterResults();
        ArrayList filteredItems = new ArrayList();
        if(adapter.filterActive)
        {
            // Each row map must hold the five keys read below as numeric strings; a missing key or
            // a non-number makes Double.parseDouble throw.
            for (HashMap<String, String> hashMap : (ArrayList<HashMap<String, String>>) adapter.items)
            {
                double recMaxHead = Double.parseDouble(hashMap.get("recommendedMaxHead"));
                double recMinHead = Double.parseDouble(hashMap.get("recommendedMinHead"));
                double recMaxFlow = Double.parseDouble(hashMap.get("recommendedMaxFlow"));
                double recMinFlow = Double.parseDouble(hashMap.get("recommendedMinFlow"));
                double maxSolids = Double.parseDouble(hashMap.get("maxSolids"));

                boolean passed = true;
                // Both ranges are inclusive. With tdhCondition 50, a pump rated 20 to 50 ft passes
                // and one rated 51 to 80 fails.
                if(!((adapter.tdhCondition >= recMinHead) && (adapter.tdhCondition <= recMaxHead))) passed = false;
                if(!((adapter.flowRateCondition >= recMinFlow) && (adapter.flowRateCondition <= recMaxFlow))) passed = false;
                if(passed)
                {
                    // Exactly one of these three checks applies, chosen by the maxSolids band: up
                    // to 1.310, over 1.310 up to 3.000, or over 3.000. For example, maxSolids 2.5
                    // with solidsCondition 0 drops the pump.
                    if(maxSolids <= 1.310 && adapter.waterCondition != 1) passed = false; // water
                    if( maxSolids > 1.310 && maxSolids <= 3.000 && adapter.solidsCondition != 1) passed = false; // solids
                    if( maxSolids > 3.000 && adapter.soundCondition != 1) passed = false; // sound
                }
                if(passed)filteredItems.add(hashMap);
            }
        }
        else filteredItems = adapter.items;
        // With the filter off, filteredItems is adapter.items itself, not a copy, so the adapter
        // ends up sharing that list.
        results.values = filteredItems;
        results.count = filteredItems.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence filterString, FilterResults results) {
        // This runs on the UI thread, so the list is replaced and the view notified where the view
        // can safely see the change.
        adapter.filteredItems = (ArrayList)results.values;
        adapter.notifyDataSetChanged();
    }
}
