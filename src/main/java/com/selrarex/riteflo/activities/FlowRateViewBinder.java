/*
 * Formats the max_flow column of each pipe row into the list item's second text line and leaves
 * every other view to the adapter's default binding.
 */
package com.selrarex.riteflo.activities;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

// This custom view binder renders the max flow label next to each pipe
// in the list.
class FlowRateViewBinder implements SimpleCursorAdapter.ViewBinder
{
	final GravityPipeSelectorForImport selector;

	FlowRateViewBinder(GravityPipeSelectorForImport selector)
	{
		this.selector = selector;
	}
	
	public boolean setViewValue(View view, Cursor cursor, int columnIndex)
	{
		int viewId = view.getId();
		boolean retVal = true;

		switch (viewId)
		{
			case android.R.id.text2:
				TextView tv = (TextView)view;
				float flowRate = cursor.getFloat(cursor.getColumnIndexOrThrow("max_flow"));
				
				// A stored -1 is shown as n/a rather than formatted as a negative rate.
				if (flowRate == -1.0f)
				{
					tv.setText("n/a");
				}
				else
				{
					// The selector's format decides rounding and grouping before the gpm unit is
					// appended.
					tv.setText(selector.decimalFormat.format(flowRate) + " gpm");
				}
				
				break;
			default:
				// Returning false tells the adapter to bind this view itself.
				retVal = false;
				break;
		}

		return retVal;
	}
}
