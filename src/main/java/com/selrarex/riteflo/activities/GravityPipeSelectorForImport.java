package com.selrarex.riteflo.activities;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.selrarex.riteflo.database.DatabaseAccess;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Lists the gravity pipes of a project.
 * Picking a pipe feeds its max flow rate into the project's pump tool.
 */
public class GravityPipeSelectorForImport extends ListActivity {
	private SimpleCursorAdapter listAdapter;
	private Long projectId;
	private Long gravityToolId;
	Cursor pipeCursor;
	DecimalFormat decimalFormat;
	
	/**
	 * Load the gravity pipes of the selected project.
	 */
	private void loadPipeList(){
		// Fetch a new cursor(gravity tool) for selected project
		Cursor cursor = DatabaseAccess.getInstance(this).findGravityTool(projectId);
		startManagingCursor(cursor);
		// The _id read here is the key for the pipe query below.
		gravityToolId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		
		// Fetch a new cursor(gravity pipes) for selected tool
		pipeCursor = DatabaseAccess.getInstance(this).findGravityPipesSortedByName(gravityToolId);
		startManagingCursor(pipeCursor);
		
		// Map table columns to the list item's text views.
		String[] from = new String[] { "pipe_name", "max_flow" };
		// simple_list_item_2 puts the pipe name in text1 and the max flow in text2.
		// FlowRateViewBinder formats the flow text.
		int[] to = new int[] { android.R.id.text1, android.R.id.text2 };
		
		listAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
				pipeCursor, from, to);
		
		listAdapter.setViewBinder(new FlowRateViewBinder(this));
		setListAdapter(listAdapter);
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		GravityPipeSelectorForImport.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Fetch selected project _id.
		projectId = (icicle == null) ? null : (Long) icicle.getSerializable("_id");
		if (projectId == null) {
			Bundle extras = getIntent().getExtras();
			projectId = extras != null ? extras.getLong("_id"): null;
		}
		
		// Locale.US keeps '.' as the decimal point. The format shows up to two decimals with no
		// trailing zeros, plus grouping; for example, 1234.5 becomes "1,234.5".
		decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (decimalFormat instanceof DecimalFormat){
        	decimalFormat.setDecimalSeparatorAlwaysShown(false);
        	decimalFormat.setGroupingUsed(true);
        	decimalFormat.setMinimumFractionDigits(0);
     		decimalFormat.setMaximumFractionDigits(2);
        }
		
		// Load pipes list(filtered by selected project)
		loadPipeList();
	}
	
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		
		// List positions line up with cursor rows because the adapter is built directly on
		// pipeCursor.
		pipeCursor.moveToPosition(position);
		
		// Get Selected Pipe Max-Flow-rate and feed the Pump Tool.
		float maxFlow = pipeCursor.getFloat(pipeCursor.getColumnIndexOrThrow("max_flow"));
		
		// -1 is the max_flow column default. A pipe without a max flow changes nothing, and the
		// list still closes.
		if (maxFlow != -1) {
			Cursor pumpToolCursor = DatabaseAccess.getInstance(this).
					findPumpTool(this.projectId);
			startManagingCursor(pumpToolCursor);

			DatabaseAccess.getInstance(this).
				updatePumpToolDouble(this.projectId, "flow_rate_condition", maxFlow);
			// Marks the pump tool as active for the project that just received the flow value.
			DatabaseAccess.getInstance(this).
				updateProjectInt(this.projectId, "active_pump_tool", 1);
			
			stopManagingCursor(pumpToolCursor);
			pumpToolCursor.close();
		}
		
		finish();
	}
}
