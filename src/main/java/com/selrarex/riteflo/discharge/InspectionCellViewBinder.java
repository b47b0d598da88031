/*
 * Binds one inspection row of a cursor to the cell views of the list the fragment builds, choosing
 * the work by the view's id rather than by the mapped column. Each case reads its own column by
 * name. It shares state with the fragment: selectedInspectionTimestamp picks the highlighted row,
 * and numberFormat formats flow values. Returning true tells SimpleCursorAdapter the view is
 * already bound.
 */
package com.selrarex.riteflo.discharge;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.selrarex.riteflo.R;

import java.io.ByteArrayInputStream;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class InspectionCellViewBinder implements SimpleCursorAdapter.ViewBinder {
    final InspectionListFragment fragment;

    InspectionCellViewBinder(InspectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        int id = view.getId();
        
        // The columnIndex passed in is not used, because the adapter maps several views to "_id"
        // while each case needs a different column.
        switch (id) {
	        case R.id.cellView: {
	        	LinearLayout checkMarkLayout = (LinearLayout)view;
	        	
	        	//Default to transparent
	        	checkMarkLayout.setBackgroundColor(this.fragment.getResources().getColor(R.color.transparent));
	    		
	    		long inspectionTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("creation_timestamp"));
	    		
	    		// The row is highlighted only when its creation_timestamp matches the pipe's
	    		// selected inspection. Every other row keeps the transparent default set just
	    		// above, which is needed because row views are reused.
	    		if (this.fragment.selectedInspectionTimestamp == inspectionTimestamp) {
	    			checkMarkLayout.setBackgroundColor(this.fragment.getResources().getColor(R.color.gray));
	    		}	        	
	        	
	        	return true;
	        }
	        case R.id.thumbnailImageView: {
	        	ImageView imageView = (ImageView)view;
	    		byte[] blob = cursor.getBlob(cursor.getColumnIndexOrThrow("inspection_thumbnail_image"));
	    		
	    		// A null or zero-length blob falls back to the placeholder drawable rather than
	    		// decoding nothing.
	    		if ((blob != null) && (blob.length > 0)) {
	    			ByteArrayInputStream imageStream = new ByteArrayInputStream(blob);
	    			Bitmap bm = BitmapFactory.decodeStream(imageStream);
	    	        imageView.setImageBitmap(bm);    		        			
	    		}
	    		else {
	    			int id2 = this.fragment.getResources().getIdentifier("@drawable/no_camera_image", "drawable", this.fragment.getActivity().getPackageName());
	    			imageView.setImageResource(id2);    		        		        					    				
	    		}
	        	        	
	        	return true;
	        }
	        case R.id.rowCounterTextView: {
	        	// The counter runs downward. With 5 rows, position 0 shows "0005" and position 4
	        	// shows "0001"; %04d pads the number to four digits.
	        	int rowCount = cursor.getCount() - cursor.getPosition();
	    		TextView textView = (TextView)view;
	    		textView.setText(String.format("%04d", rowCount));
	    		        	
	        	return true;
	        }
	        case R.id.timestampTextView: {
	        	TextView textView = (TextView)view;
	    		long inspectionTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("inspection_timestamp"));

	    		SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
	    				DateFormat.LONG, 
	    				DateFormat.LONG, 
	    				Locale.US);
	    		
	    		// The pattern replaces the LONG style from the instance. It shows a 12-hour clock
	    		// with an AM/PM marker, with US locale text.
	    		dateFormat.applyPattern("MM/dd/yyyy, hh:mm aa");
	    		
	    		textView.setText(dateFormat.format(new java.sql.Date(inspectionTimestamp)));
	        			
	        	return true;
	        }
	        case R.id.flowRateTextView: {
	        	TextView textView = (TextView)view;
	    		float estimatedWaterFlow = cursor.getFloat(cursor.getColumnIndexOrThrow("estimated_water_flow"));
	    		// numberFormat comes from the fragment's onCreate, with grouping and at most two
	    		// fraction digits, so 1234.5 shows as "1,234.5 gpm".
	    		textView.setText(this.fragment.numberFormat.format(estimatedWaterFlow) + " gpm");
	        			
	        	return true;
	        }
	        case R.id.waterLevelImageView: {
	        	Button button = (Button)view;
	    		int observedWaterLevel = cursor.getInt(cursor.getColumnIndexOrThrow("observed_water_level"));
	    		// The drawable name is built from the level value, so a level of 50 looks up
	    		// inspection_level_50.
	    		int id2 = this.fragment.getResources().getIdentifier("@drawable/inspection_level_" + observedWaterLevel, "drawable", this.fragment.getActivity().getPackageName());
	    		button.setBackgroundResource(id2);
	    		button.setText(observedWaterLevel + "%");
	        			
	        	return true;
	        }
	        case R.id.checkMarkImageView: {
	        	ImageView imageView = (ImageView)view;
	    		
	    		// mark the row whose timestamp is currently selected for the gravity pipe
	    		
	    		long inspectionTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("creation_timestamp"));
	    		
	    		if (this.fragment.selectedInspectionTimestamp == inspectionTimestamp) {
	    			int id2 = this.fragment.getResources().getIdentifier("@drawable/check_buttonless_off", "drawable", this.fragment.getActivity().getPackageName());
	    			imageView.setImageResource(id2);
	    		}
	    		else {
	    			int id2 = this.fragment.getResources().getIdentifier("@drawable/blank_image", "drawable", this.fragment.getActivity().getPackageName());
	    			imageView.setImageResource(id2);
	    		}
	        	        	
	        	return true;
	        }        
        }
    		
        // Unlisted view ids return false, leaving them to the adapter's default binding.
        return false;
    }
}
