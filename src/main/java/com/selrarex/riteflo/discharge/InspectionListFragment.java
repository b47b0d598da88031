package com.selrarex.riteflo.discharge;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.GravityTabController;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.dialogs.PipeInspectionDialog;

import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Lists the inspections of one pipe. The row whose creation_timestamp equals
 * selectedInspectionTimestamp is drawn as the selected one.
 */
public class InspectionListFragment extends ListFragment {
	private Long gravityToolId;
	private SimpleCursorAdapter cursorAdapter;
    private boolean reloadPending;
    DecimalFormat numberFormat;
	private Long selectedPipeId;
	long selectedInspectionTimestamp;
	private Button addButton;
	
	private Long pipeId;
	
	@Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The pipe id comes from saved state first, then from the intent extras. getLong yields 0
        // when the key is absent, so the id is null only when there are no extras.
        pipeId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
        if (pipeId == null) {
        	Bundle extras = getActivity().getIntent().getExtras(); 
        	pipeId = extras != null ? extras.getLong("_id") : null;
        }
		
        // US format with at most two decimals, grouping on and no trailing separator: 1234.5 shows
        // as "1,234.5" and 12.0 as "12".
        numberFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        if (numberFormat instanceof DecimalFormat) {
            ((DecimalFormat) numberFormat).setDecimalSeparatorAlwaysShown(false);
            ((DecimalFormat) numberFormat).setGroupingUsed(true);
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(2);
        }        
        
        reloadPending = false;
	}
	
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the Layout
		View view = inflater.inflate(R.layout.gravity_list, container, false);

		//Set empty text for the list
		TextView emptyTextView = (TextView)view.findViewById(android.R.id.empty);
		emptyTextView.setText("Press the add button to insert a new record. If the add button is not visible, please select a pipe from the Pipe Listing Screen.");
	    
		//Set button for adding a new record
		addButton = (Button)view.findViewById(R.id.add_button);
		addButton.setOnClickListener(new AddInspectionClickListener(this));
		
		//If the device is not a tablet, set the title text view
		if (!getResources().getBoolean(R.bool.isTablet)) {
		    // The styled title is set only on non-tablet layouts.
		    TextView titleView = (TextView)view.findViewById(R.id.titleTextView);
		    Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(),"fonts/FRADM.TTF");
		    titleView.setTypeface(typeFace);
		    titleView.setTextSize(22);
		    titleView.setText("Inspection Listing");
		}
		
	    return view;
	  }	
	
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);	    
		  // Any result from a dialog rebinds the list, whatever the request or result code.
		  bindCursorAdapter();	    
	  }	

	private void bindCursorAdapter() {

		Cursor cursor = DatabaseAccess.getInstance(getActivity()).findGravityTool(pipeId);
		getActivity().startManagingCursor(cursor);
		gravityToolId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		long selectedPipeTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("selected_pipe_timestamp"));
		
		Cursor pipeCursor = DatabaseAccess.getInstance(getActivity()).findGravityPipeByToolAndTimestamp(gravityToolId, selectedPipeTimestamp);
		getActivity().startManagingCursor(pipeCursor);
		// The adapter about to be replaced closes its cursor (for a reload, the one it was just given).
		if (cursorAdapter != null) cursorAdapter.changeCursor(null);
		
		// -1 stands for "no pipe found". If a read below throws, it stays -1, the list gets
		// an empty adapter and the add button is hidden.
		this.selectedPipeId = -1L;
		try {
			this.selectedPipeId = pipeCursor.getLong(pipeCursor.getColumnIndexOrThrow("_id"));
			this.selectedInspectionTimestamp = pipeCursor.getLong(pipeCursor.getColumnIndexOrThrow("selected_inspection_timestamp"));
			Cursor cursor2 = DatabaseAccess.getInstance(getActivity())
					.findInspectionsSortedByTimestamp(this.selectedPipeId);
			getActivity().startManagingCursor(cursor2);
			// Entries pair up by position with the view ids in "to". Repeated or "_id" columns
			// only trigger the binder, which reads its own columns for those views.
			String[] from = new String[] {
					"_id",
					"_id",
					
					"inspection_timestamp",
					"estimated_water_flow",
					"observed_water_level",
					"inspection_timestamp",
					"_id"
					};
			int[] to = new int[] {
					R.id.cellView, 
					R.id.rowCounterTextView, 
					R.id.timestampTextView,
					R.id.flowRateTextView,
					R.id.waterLevelImageView,
					R.id.thumbnailImageView,
					R.id.checkMarkImageView
					};
			cursorAdapter = new SimpleCursorAdapter(getActivity(),
					R.layout.gravity_inspection_cell, cursor2, from, to);
			
			//Set ViewBinder for image handling
			InspectionCellViewBinder cellViewBinder = new InspectionCellViewBinder(this);
			((SimpleCursorAdapter)cursorAdapter).setViewBinder(cellViewBinder);
			
			setListAdapter(cursorAdapter);
			// The adapter keeps using cursor2 until the next bind replaces it; from here on the
			// activity no longer closes or requeries it.
			getActivity().stopManagingCursor(cursor2); 
		}
		catch (CursorIndexOutOfBoundsException ex) {
			setListAdapter(new SimpleCursorAdapter(getActivity(),
					R.layout.gravity_inspection_cell, null, null, null));
		}
		
		if (this.selectedPipeId < 0) {
			// Nothing in this class makes the add button visible again once it is hidden.
			addButton.setVisibility(Button.INVISIBLE);
		}
	}		

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Register the list for the Edit and Delete context menu
		registerForContextMenu(getListView());
	}		
	
	  @Override
	  public void onListItemClick(ListView listView, View view, int position,
	        long rowId) {
	    
		super.onListItemClick(listView, view, position, rowId);
		
		// get inspection timestamp for the selected inspection row
		Cursor cursor = DatabaseAccess.getInstance(getActivity())
				.findInspectionsSortedByTimestamp(
						this.selectedPipeId);
		
		getActivity().startManagingCursor(cursor);	
		// The clicked position is applied to a fresh queryLevels cursor, so that query must return
		// rows in the same order as the list.
		cursor.moveToPosition(position);
		long inspectionTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("creation_timestamp"));
		
		// save the inspection's timestamp into the pipe's record
		long gravityPipeId = cursor.getLong(cursor.getColumnIndexOrThrow("gravity_pipe_id"));
		// Storing the clicked row's creation_timestamp makes it the selected inspection; the
		// reload below redraws the highlight.
		DatabaseAccess.getInstance(getActivity())
			.updateGravityPipeLong(
				gravityPipeId, 
				"selected_inspection_timestamp", 
				inspectionTimestamp);	

		reloadInspections();
		getActivity().stopManagingCursor(cursor);		
		cursor.close();
	  }
	  
	  public void reloadInspections() {
		  if (this.selectedPipeId == null) {
			  // A null id means the list was never bound; binding first sets the id and creates
			  // cursorAdapter, which are used just below.
			  bindCursorAdapter();
		  }
			Cursor cursor = DatabaseAccess.getInstance(getActivity())
					.findInspectionsSortedByTimestamp(
							this.selectedPipeId);
			
			getActivity().startManagingCursor(cursor);
			cursorAdapter.changeCursor(cursor);
			cursorAdapter.notifyDataSetChanged(); 	

			bindCursorAdapter();

			// refresh tab controller details
			if (getResources().getBoolean(R.bool.isTablet) == true) {
				refreshTabController();
			}			

			getActivity().stopManagingCursor(cursor);
			// Clearing the flag lets onResume() rebind again on the next resume.
			reloadPending = false;
	  }
	  	  
	  private static final int MENU_EDITLEVEL = 2;
	  private static final int MENU_DELETE = 3;

	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View view,
	          ContextMenu.ContextMenuInfo contextMenuInfo) {
	    
		super.onCreateContextMenu(menu, view, contextMenuInfo);

		menu.add(0, MENU_EDITLEVEL, 0, "Edit Inspection");
		menu.add(0, MENU_DELETE, 0, "Delete Inspection");
	    menu.setHeaderTitle(R.string.menu_title);
	  }

	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
	    
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    switch (item.getItemId()) {
	    case MENU_DELETE:
	      // get inspection timestamp for the selected inspection row
		Cursor cursor = DatabaseAccess.getInstance(getActivity()).findInspection(info.id);
	      
	      getActivity().startManagingCursor(cursor);
	      long inspectionTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("creation_timestamp"));
	      long gravityPipeId = cursor.getLong(cursor.getColumnIndexOrThrow("gravity_pipe_id"));
	      getActivity().stopManagingCursor(cursor);		  
	      cursor.close();
	      
		// if selected timestamp is equal to the one being deleted, set selected timestamp to -1.0
		if (this.selectedInspectionTimestamp == inspectionTimestamp) {
			DatabaseAccess.getInstance(getActivity())
				.updateGravityPipeDouble(
					gravityPipeId, 
					"selected_inspection_timestamp", 
					-1.0);			
		}    	  

	    // also go and delete image file for the inspection
		String myDateValue = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date(inspectionTimestamp));
		
		// The name is built from the creation timestamp formatted in the default time zone. Only a
		// file with exactly this name is removed, and a missing file is skipped.
		String imageFileName = "IMG_RiteFlo_" + myDateValue + ".jpg";
		String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "RiteFlo Images";
		String filePath = storageDir + File.separator + imageFileName; 
		File imageFile = new File(filePath);
		if (imageFile.exists() == true) {
			imageFile.delete();
		}
    	  
        // execute the deletion of the inspection record
		  DatabaseAccess.getInstance(getActivity()).deleteInspection(info.id);
		  
        // look at the inspections that are left on this pipe and re-compute if necessary, the min, max, and median flow rates
	      cursor = DatabaseAccess.getInstance(getActivity()).findInspectionsSortedByFlow(gravityPipeId);
	      // The min, median and max below are read by position, so these rows must come sorted
	      // ascending by estimated_water_flow.
	      getActivity().startManagingCursor(cursor);
        
	      // With no inspections left, all three stats are reset to -1 through markInt; otherwise
	      // markDouble is used.
	      if (cursor.getCount() == 0) {
	        // last inspection record was just deleted; so, reset min, max, and median to -1
	    	  DatabaseAccess.getInstance(getActivity()).updateGravityPipeInt(
	    			  gravityPipeId,
	    			  "min_flow",
	    			  -1);
	    	  DatabaseAccess.getInstance(getActivity()).updateGravityPipeInt(
	    			  gravityPipeId,
	    			  "max_flow",
	    			  -1);
	    	  DatabaseAccess.getInstance(getActivity()).updateGravityPipeInt(
	    			  gravityPipeId,
	    			  "median_flow",
	    			  -1);
	      }
	      else {
	        // figure out the min/max/median for this pipe           	
	    	float minFlow = 0;
	    	float maxFlow = 0;
	    	float medianFlow = 0;
	    	  
  	          // get the first one; the one with the min flow rate
  	          cursor.moveToFirst();
  	          minFlow = cursor.getFloat(cursor.getColumnIndexOrThrow("estimated_water_flow"));

  	          // get the middle one
  	          if (cursor.getCount() % 2 != 0) {
  	        	  // if rows are odd (e.g., 5, 7, 9), then one median value exists in the middle
  	              cursor.moveToPosition((cursor.getCount() / 2 + 1) - 1);
  	              // Five rows give position (5/2+1)-1 = 2, the third row.
  	              medianFlow = cursor.getFloat(cursor.getColumnIndexOrThrow("estimated_water_flow"));
  	          }
  	          else {
  	        	  // if rows are even (e.g., 6, 8, 10), then there are two medians in the middle; take the two in the middle, add them, and take the average
  	              int middle1 = (cursor.getCount() / 2) - 1;
  	              // Six rows give middle1 = 2 and middle2 = 3; flows 4 and 6 average to a median
  	              // of 5.
  	              int middle2 = (cursor.getCount() / 2 + 1) - 1;

  	              cursor.moveToPosition(middle1);
  	              float middle1Value = cursor.getFloat(cursor.getColumnIndexOrThrow("estimated_water_flow"));

  	              cursor.moveToPosition(middle2);
  	              float middle2Value = cursor.getFloat(cursor.getColumnIndexOrThrow("estimated_water_flow"));

  	              medianFlow = (middle1Value + middle2Value) / 2.0F;
  	          }      			

  	          // get the last one; the one with the max flow rate
  	          cursor.moveToLast();           
  	          maxFlow = cursor.getFloat(cursor.getColumnIndexOrThrow("estimated_water_flow"));
              
  	          DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(
  	        		  gravityPipeId,
  	        		  "min_flow",
  	        		  minFlow);
	    	  DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(
  	        		  gravityPipeId,
  	        		  "max_flow",
  	        		  maxFlow);
	    	  DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(
  	        		  gravityPipeId,
  	        		  "median_flow",
  	        		  medianFlow);
	      }
          getActivity().stopManagingCursor(cursor);		  		  
          cursor.close();
		  
		  // now update the UI to reflect the changes made
		  reloadInspections();
		  		  
	      return true;
      case MENU_EDITLEVEL:
    	  showEditDialog(info.id);
		  return true;
	    }
	    return super.onContextItemSelected(item);
	  }
	  
		@Override
		public void onSaveInstanceState(Bundle outState) {
		    // Saved under the same "_id" key that onCreate() restores.
		    outState.putLong("_id", pipeId);
			super.onSaveInstanceState(outState);
		}	  
	
		final void showAddDialog() {
			// While a dialog is open the flag is set, so onResume() skips rebinding; reloadInspections
			// clears it.
			this.reloadPending = true;
			// The add and edit dialogs differ only in the second argument: -1L here, the row id
			// for edit.
			android.support.v4.app.DialogFragment addDialog = PipeInspectionDialog.newInstance(this.selectedPipeId, -1L);
			addDialog.setTargetFragment(this, 0);	  
			addDialog.show(getFragmentManager(), "fragment_edit_inspection");
		}

		private void showEditDialog(long id) {
			this.reloadPending = true;
			android.support.v4.app.DialogFragment editDialog = PipeInspectionDialog.newInstance(this.selectedPipeId, id);
			editDialog.setTargetFragment(this, 0);	  
			editDialog.show(getFragmentManager(), "fragment_edit_inspection");			
		}	  
	  
		private void refreshTabController() {
			((GravityTabController)getActivity()).updateDetails();
		}

		@Override
		public void onResume() {
			super.onResume();
			
			if(pipeId == null) {
				// Fallback to the fragment arguments; getLong gives 0 when "_id" is absent.
				pipeId = this.getArguments().getLong("_id"); 
			}     	
	     	
	     	if (!this.reloadPending) {
	     		bindCursorAdapter();
	     	}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}	  

}
