/*
 * Turns one pipe's stored gravity data into a plain-text flow and inspection report with a photo.
 * onResume sets activity, resources and pipeId, then loadReport makes three lookups: the gravity
 * tool for pipeId, the pipe row matching the tool's selected_pipe_timestamp, and that pipe's
 * inspections. buildReportText formats the pipe and inspection rows, loadThumbnail picks one
 * inspection photo, and showReport and showPhoto put both on screen. The shown text, photo flag
 * and chosen timestamps stay in fields that ShareReportListener reads when the email button is
 * pressed. flowFormat is set only in onActivityCreated, so reports can be built only after that.
 */
package com.selrarex.riteflo.discharge;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.io.ByteArrayInputStream;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows the flow report and one inspection photo for the pipe in pipeId. When pipeId is not set
 * beforehand, onResume() reads it from the "_id" entry of the bundle from getArguments().
 */
public class GravityResultsFragment extends Fragment {

	public Long pipeId;
	public Long selectedPipeId;
	private ImageView imageView ;
	public Activity activity;
	public String reportText;
	public Resources resources;
	/**
	 * US-locale number format with grouping and at most one decimal digit, so 1234.56 prints as
	 * "1,234.6" and 12.0 as "12".
	 */
	private DecimalFormat flowFormat;
	private Bitmap thumbnail;
	/**
	 * Holds whichever thumbnail blob was read last, which during the search in loadThumbnail may
	 * belong to a row other than the chosen one.
	 */
	byte[] thumbnailBytes;

	/**
	 * True only when the inspection picked by loadThumbnail has a non-empty thumbnail.
	 */
	public boolean hasPhoto;
	public long inspectionTimestamp;
	String inspectionDateText;
	/**
	 * The exact text placed on screen; ShareReportListener sends this, and it stays null until
	 * showReport first runs.
	 */
	String displayedText;

    /**
     * Creation time of the picked inspection; ShareReportListener builds the photo file name from
     * it.
     */
    public long creationTimestamp;

    
	private void bindEmailButton(){
		
		// Needs the inflated view, so it is called from onViewCreated and not earlier.
		Button emailButton = (Button)getView().findViewById(R.id.email_button);
		emailButton.setOnClickListener(new ShareReportListener(this));
	}
	/**
	 * Reads the pipe columns from the first cursor's current row, then lists every inspection row
	 * from the second cursor's current position onward.
	 */
	private  String buildReportText(Cursor cursor, Cursor levelCursor){
		
		StringBuilder sb = new StringBuilder();
		sb.append("Estimated Flow and Gravity Inspection Results:");
		sb.append("\n\n");
		sb.append("PIPE: ");
		sb.append(cursor.getString(cursor.getColumnIndexOrThrow("pipe_name")));
		sb.append("\n");
		sb.append("Pipe Material: ");
		sb.append(cursor.getString(cursor.getColumnIndexOrThrow("pipe_material")));
		sb.append("\n");
		sb.append("Diameter (in): ");
		sb.append(cursor.getString(cursor.getColumnIndexOrThrow("pipe_display_diameter")));
		sb.append("\n");
		
		sb.append("Slope: ");
		float slope = cursor.getFloat(cursor.getColumnIndexOrThrow("pipe_angle"));
		sb.append(slope+"%");
		sb.append("\n\n");
		    float minFlow  = cursor.getFloat(cursor.getColumnIndexOrThrow("min_flow"));
		    float maxFlow  = cursor.getFloat(cursor.getColumnIndexOrThrow("max_flow"));
		    float medianFlow = cursor.getFloat(cursor.getColumnIndexOrThrow("median_flow"));
		    
		    // A stored value of -1 marks a missing flow, printed as "n/a"; a value such as 12.34
		    // prints as "12.3".
		    String minFlowStr = minFlow == -1 ? "n/a" : flowFormat.format(minFlow);
		    String maxFlowStr = maxFlow == -1 ? "n/a" : flowFormat.format(maxFlow);
		    String medianFlowStr = medianFlow == -1 ? "n/a" : flowFormat.format(medianFlow);
		    
		    sb.append("Min Flow (gpm): ");
		    sb.append(minFlowStr);
		    sb.append("\n");
		    sb.append("Max Flow (gpm): ");
		    sb.append(maxFlowStr);
		    sb.append("\n");
		    sb.append("Median Flow (gpm): ");
		    sb.append(medianFlowStr);
		    sb.append("\n\n");
		    
		    
		    sb.append("INSPECTION RESULTS");
		    sb.append("\n");
		    
		  // hh with aa gives a 12-hour clock with an AM/PM marker, in the default locale and time
		  // zone.
		  SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, hh:mm aa");
		  
		  if(levelCursor!=null && levelCursor.getCount()>0){
			  // Numbers count down from the row total: with three inspections the rows print as
			  // 0003, 0002, 0001, so the first row listed gets the highest number.
			  int levelIndex = levelCursor.getCount();
			  int runningCount=0;
			while (levelCursor.moveToNext()) {
			    int checkCount = levelIndex-runningCount;
			    runningCount++;
			    String checkSequence = String.format("%04d", checkCount);
			    
			    // This local hides the field of the same name; the field is not changed here.
			    long inspectionTimestamp = levelCursor.getLong(levelCursor.getColumnIndexOrThrow("inspection_timestamp"));
			    
			    String dateStr= sdf.format(new Date(inspectionTimestamp)) ;
			    
			    
			    float waterFlow = levelCursor.getFloat(levelCursor.getColumnIndexOrThrow("estimated_water_flow"));
			    
			    String waterFLowStr = flowFormat.format(waterFlow)+" gpm";
			    
			   sb.append(checkSequence+"    "+dateStr+"   "+waterFLowStr+"\n");
			   
			  
				
			}
		  }else{
			  
			  sb.append("No Inspections on Record\n");
		  }		  
		    return sb.toString();
		
	}
	/**
	 * Picks the row whose creation_timestamp equals the selected timestamp; if none matches, it
	 * picks the row with a non-empty thumbnail and the latest inspection_timestamp, keeping the
	 * earlier row on a tie. For example, with rows (creation 10, inspected 100, photo), (20, 300,
	 * photo), (30, 400, no photo), a selection of 99 picks the second row, while 30 picks the
	 * third and leaves hasPhoto false.
	 */
	private void loadThumbnail(Cursor levelCursor, long selectedInspectionTimestamp) {

		//initialize cursor trackers
		long photoTimeStamp = -1;
	boolean searchedItemFound = false;
	int foundPosition = -1;

		hasPhoto = false;

		if (levelCursor != null && levelCursor.getCount() > 0) {

			// Must start from the first row because buildReportText has already moved the cursor
			// past the last one.
			levelCursor.moveToFirst();

			creationTimestamp = -1;
			thumbnailBytes = levelCursor.getBlob(levelCursor.getColumnIndexOrThrow("inspection_thumbnail_image"));
			creationTimestamp = levelCursor.getLong(levelCursor.getColumnIndexOrThrow("creation_timestamp"));
			long inspectionTimeStamp = levelCursor.getLong(levelCursor.getColumnIndexOrThrow("inspection_timestamp"));


			//check if this item was searched for
			if(selectedInspectionTimestamp==creationTimestamp){

				searchedItemFound =  true;
				foundPosition = levelCursor.getPosition();

			}else
				// if it is not a searched item, then make a note of the position that has a photo
				if(thumbnailBytes!=null && thumbnailBytes.length>0){

					photoTimeStamp = inspectionTimeStamp;
					foundPosition = levelCursor.getPosition();
				}


			// The loop ends at the first match, so later rows cannot replace it.
			while (!searchedItemFound && levelCursor.moveToNext()) {

				creationTimestamp = levelCursor.getLong(levelCursor.getColumnIndexOrThrow("creation_timestamp"));
				inspectionTimeStamp = levelCursor.getLong(levelCursor.getColumnIndexOrThrow("inspection_timestamp"));

			//check if this item was searched for
				if(selectedInspectionTimestamp == creationTimestamp){

					searchedItemFound =  true;
					foundPosition = levelCursor.getPosition();
					continue;


				}

				thumbnailBytes = levelCursor.getBlob(levelCursor.getColumnIndexOrThrow("inspection_thumbnail_image"));

				if(thumbnailBytes!=null && thumbnailBytes.length>0){



					//provided the search item hasn't been found
					if(!searchedItemFound) {

						//and the current position has a more recent inspection timstamp than the default
						if (inspectionTimeStamp > photoTimeStamp) {


							photoTimeStamp = inspectionTimeStamp;
							foundPosition = levelCursor.getPosition();
						}
					}

				}

			}

			//IF we found the searched inspection or a more recent photo, decode its thumbnail
			if(foundPosition!=-1){

				levelCursor.moveToPosition(foundPosition);

				// Read again because after the loop thumbnailBytes may hold a later row's blob.
				thumbnailBytes = levelCursor.getBlob(levelCursor.getColumnIndexOrThrow("inspection_thumbnail_image"));


				if (thumbnailBytes != null && thumbnailBytes.length > 0) {

					hasPhoto  = true;
					ByteArrayInputStream projectImageStream = new ByteArrayInputStream(thumbnailBytes);

					thumbnail = BitmapFactory.decodeStream(projectImageStream);

				}


				// These fields supply the photo caption date and, through creationTimestamp, the
				// shared file name.
				inspectionTimestamp = levelCursor.getLong(levelCursor.getColumnIndexOrThrow("inspection_timestamp"));
				creationTimestamp = levelCursor.getLong(levelCursor.getColumnIndexOrThrow("creation_timestamp"));
			}

		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup view, Bundle savedInstance){
		
		 if (view == null) {
			    return null;
			 }
		return (LinearLayout) inflater.inflate(R.layout.gravity_results_controller_layout, view, false);
		
	}
	
	@Override
	public void onViewCreated(View view,  Bundle savedInstance){
		
		bindEmailButton();
		
		// isTablet comes from a boolean resource, so the choice follows the device's resource
		// qualifiers.
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		
		//on phones, set the title font and size
		if(!isTablet){
		
			TextView titleView = (TextView) getView().findViewById(R.id.titleTextView);
			
			Typeface framd = Typeface.createFromAsset(getResources().getAssets(),"fonts/FRADM.TTF");
			
			titleView.setTypeface(framd);
			titleView.setTextSize(22);
		}
		
	}
	/**
	 * Builds the report for pipeId. The view is filled only when resources is set, which onResume() does
	 * before calling this. Without inspections, reportText is "" and no photo is looked up.
	 */
	public void loadReport(){
		

		// Cleared first so a photo from an earlier load is not shown or shared when this pipe has
		// none.
		hasPhoto = false;

		Cursor toolCursor = DatabaseAccess.getInstance(getActivity()).findGravityTool(pipeId);
		
	     // Relies on activity being set, which onResume does before calling this method.
	     activity.startManagingCursor(toolCursor);
	      long gravityToolId = toolCursor.getLong(toolCursor.getColumnIndexOrThrow("_id"));
	     long selectedPipeDataTimeStamp = toolCursor.getLong(toolCursor.getColumnIndexOrThrow("selected_pipe_timestamp"));

		// The tool row stores the timestamp of its selected pipe, which picks one pipe row for the
		// tool.
		Cursor pipeCursor = DatabaseAccess.getInstance(getActivity()).findGravityPipeByToolAndTimestamp(gravityToolId, selectedPipeDataTimeStamp);
	     
	     activity.startManagingCursor(pipeCursor);
	     
		if(pipeCursor!=null && pipeCursor.getCount()>0){
			    
		      selectedPipeId = pipeCursor.getLong(pipeCursor.getColumnIndexOrThrow("_id"));
		      // Matched in loadThumbnail against each inspection's creation_timestamp.
		      long selectedInspectionTimeStamp = pipeCursor.getLong(pipeCursor.getColumnIndexOrThrow("selected_inspection_timestamp"));

			  Cursor levelCursor = DatabaseAccess.getInstance(getActivity()).findInspectionsSortedByTimestamp(selectedPipeId);
		      
		      activity.startManagingCursor(levelCursor);
		      
		      
		      // Must run before loadThumbnail, since the report walks the inspection cursor from
		      // its start position and loadThumbnail leaves it moved.
		      reportText  = buildReportText(pipeCursor,levelCursor);
		      
		      loadThumbnail(levelCursor,selectedInspectionTimeStamp);
		      
				// resources is null only if loadReport runs before onResume has set it.
				if(resources!=null){

					showReport();
					showPhoto();
				} 

		      // Each cursor is released from activity management before it is closed.
		      activity.stopManagingCursor(levelCursor);
		      levelCursor.close();
		}
		else
			reportText="";
			
		activity.stopManagingCursor(pipeCursor);
		pipeCursor.close();
		activity.stopManagingCursor(toolCursor);
		toolCursor.close();
	}
	
/**
 * Each call replaces the report TextView in linearLayout with a new one.
 */
private void showReport(){
		
		LinearLayout layout = (LinearLayout) getView().findViewById(R.id.linearLayout);
		// Removing the view tagged "report" before adding a new one keeps a single report on
		// screen across reloads.
		layout.removeView(layout.findViewWithTag("report"));
		
		 TextView textView = new TextView(getActivity());
		 textView.setTag("report");
		 textView.setPadding(12, 0, 12, 0);
		 textView.setTextSize(12f);
			
		 displayedText = reportText;
		 textView.setText(displayedText);
		 	
		 // Added at the end of the layout, after any views it already holds.
		 layout.addView(textView);
		
	}
	private void showPhoto(){
		
		imageView = (ImageView)getView().findViewById(R.id.imageView);
		TextView textView = (TextView) getView().findViewById(R.id.imageTitleTextView);
		
		if(hasPhoto){
			imageView.setImageBitmap(thumbnail);
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, hh:mm aa");
			  
			String dateStr= sdf.format(new Date(inspectionTimestamp)) ;
			
			inspectionDateText = dateStr;
			
			String imageTitleText = "Photo of Inspection Taken "+dateStr;
			textView.setText(imageTitleText);
			
			
		}else{
			String imageUri = "@drawable/no_camera_image"; 
			// Looks the drawable up by name at run time in the app's own package.
			int imageResource = getResources().getIdentifier(imageUri, "drawable", getActivity().getPackageName());
			imageView.setImageResource(imageResource);
			
			textView.setText("no photo provided");
			
		}
		
		
	}
	
	@Override
	 public  void onCreate(Bundle savedInstance){
		
		super.onCreate(savedInstance);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstance){
		
		super.onActivityCreated(savedInstance);
		
		// The cast relies on getInstance returning a DecimalFormat for this locale.
		flowFormat = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
		
		if(flowFormat instanceof DecimalFormat){
            ((DecimalFormat)flowFormat).setDecimalSeparatorAlwaysShown(false);
            ((DecimalFormat)flowFormat).setGroupingUsed(true);
            // Zero minimum and one maximum fraction digit: 5.0 prints "5" and 5.25 prints "5.2"
            // under the default half-even rounding.
            flowFormat.setMinimumFractionDigits(0);
            flowFormat.setMaximumFractionDigits(1);

		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		activity = getActivity();
	    resources = getResources();
	    
	   // pipeId is read from the arguments only while unset, so a value assigned earlier wins and
	   // later resumes reuse it.
	   if(pipeId==null){
	       Bundle pipeBundle = getArguments();
	    	// Bundle.getLong gives 0 when the "_id" key is absent.
	    	pipeId = pipeBundle.getLong("_id");
		}
      
	    loadReport();
		
		
	}
	
	
}
