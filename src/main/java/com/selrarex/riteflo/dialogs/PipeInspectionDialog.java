/*
 * Edits one water-level inspection of a gravity pipe in a dialog fragment. onCreateView takes the
 * inspection and pipe ids from saved state or arguments, wires the level bar, quarter buttons,
 * camera, date and time pickers, and calls loadInspection to read the stored level, thumbnail and
 * pipe geometry. saveInspection inserts the inspection when its id is -1, writes the time, level
 * and the flow estimated by computeFlowRate from Manning's equation, and then recomputes the
 * pipe's min, median and max flow over all its inspections. A camera result switches to the
 * progress layout and starts PhotoSaveTask. Package-private fields such as year, month and day are
 * shared with the listener classes that receive this dialog as host.
 */
package com.selrarex.riteflo.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PipeInspectionDialog extends android.support.v4.app.DialogFragment {

	/**
	 * Set to true when a photo result starts PhotoSaveTask, and reset to false in onViewCreated.
	 */
	boolean capturing;
	/**
	 * Reset in onCreateView; only when it is true does saveInspection write imageBytes as the
	 * thumbnail.
	 */
	boolean thumbnailChanged;
	
	/**
	 * -1 marks an inspection not yet in the database. saveInspection replaces it with the inserted
	 * row's id, and onSaveInstanceState keeps that id, so a recreated dialog does not insert
	 * again.
	 */
	private Long inspectionId;
	private Long pipeId;
	/**
	 * Milliseconds. The picker fields year to minute are derived from it in onCreateView.
	 */
	Long inspectionTime;
	/**
	 * Also names the photo file in createImageFile. For an existing inspection it is overwritten
	 * with the stored creation_timestamp.
	 */
	private Long creationTime;
	
	int year;
	/**
	 * Zero-based, as Calendar.MONTH returns it, which is why the date label adds 1.
	 */
	int month;
	int day;
	int hour;
	int minute;
	
	/**
	 * computeFlowRate divides it by 12 to get feet, so it holds inches.
	 */
	private float pipeDiameter;
	private float manningsValue;
	/**
	 * Divided by 100 before its square root is taken as the slope term of the flow formula.
	 */
	private float pipeAngle;
	byte[] imageBytes = null;
	int photoRotation;
	private double estimatedFlow;
	Uri imageUri;
	byte[] imageData = null;
	Bitmap imageBitmap = null;
	String pipeName;
	
	VerticalSeekBar levelBar;
	Button fullLevelButton;
	Button threeQuarterLevelButton;
	Button halfLevelButton;
	Button quarterLevelButton;
	Button zeroLevelButton;
	ImageView pictureView;
	Button cameraButton;
	Button doneButton;
	Button dateButton;
	Button timeButton;
	LinearLayout mainLayout;
	LinearLayout progressLayout;
	Resources resources;
	SharedPreferences preferences;
	
	/**
	 * A new inspection (-1) skips the inspection lookup and keeps the bar's default. The pipe row
	 * is read in every case because computeFlowRate needs its diameter, slope and Manning's value.
	 */
	private void loadInspection() {
		if (inspectionId != (long)-1) {
			Cursor inspectionCursor = DatabaseAccess.getInstance(getActivity()).findInspection(inspectionId);
			// Cursors are registered with the target fragment's activity, so this dialog must be
			// shown with a target fragment set.
			getTargetFragment().getActivity().startManagingCursor(inspectionCursor);

			int waterLevel = inspectionCursor.getInt(inspectionCursor.getColumnIndexOrThrow("observed_water_level"));
			levelBar.setProgress(waterLevel);
			byte[] image = inspectionCursor.getBlob(inspectionCursor.getColumnIndexOrThrow("inspection_thumbnail_image"));
			// A null or empty blob means no photo was stored, so the no_camera_image drawable is
			// shown instead.
			if ((image!=null) && (image.length>0)) {
				ByteArrayInputStream imageStream = new ByteArrayInputStream(image);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inInputShareable = true;
				Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
				pictureView.setImageBitmap(bitmap);	
			}
			else {
				int drawableId = this.getResources().getIdentifier("@drawable/no_camera_image", "drawable", getActivity().getPackageName());
				pictureView.setImageResource(drawableId);
			}

			getTargetFragment().getActivity().stopManagingCursor(inspectionCursor);
			inspectionCursor.close();
		}

		Cursor pipeCursor = DatabaseAccess.getInstance(getActivity()).findGravityPipe(pipeId);
		getTargetFragment().getActivity().startManagingCursor(pipeCursor);

		pipeDiameter = pipeCursor.getFloat(pipeCursor.getColumnIndexOrThrow("pipe_actual_diameter"));
		pipeAngle = pipeCursor.getFloat(pipeCursor.getColumnIndexOrThrow("pipe_angle"));
		manningsValue = pipeCursor.getFloat(pipeCursor.getColumnIndexOrThrow("mannings_value"));
		pipeName = pipeCursor.getString(pipeCursor.getColumnIndexOrThrow("pipe_name"));

		getTargetFragment().getActivity().stopManagingCursor(pipeCursor);
		pipeCursor.close();
	}
	
	final void saveInspection() {
		// The level is read before any writes, so it reflects what the user set on the bar.
		int observedLevel = levelBar.getProgress();
		
		Cursor pipeCursor = DatabaseAccess.getInstance(getActivity()).findGravityPipe(pipeId);
		getTargetFragment().getActivity().startManagingCursor(pipeCursor);

		// First save of a new inspection: the insert yields the id that every later update in this
		// method uses.
		if (inspectionId == (long)-1) {
			inspectionId = DatabaseAccess.getInstance(getActivity()).insertInspection(inspectionTime,pipeId);
			DatabaseAccess.getInstance(getActivity()).updateInspectionDouble(inspectionId, "creation_timestamp", creationTime);
			long gravityToolId = pipeCursor.getLong(pipeCursor.getColumnIndexOrThrow("gravity_tool_id"));
			DatabaseAccess.getInstance(getActivity()).updateProjectInt(gravityToolId, "active_gravity_tool", 1);
		}
		
		// Computed from the bar's current position and the pipe fields that loadInspection read.
		estimatedFlow = computeFlowRate();

		DatabaseAccess.getInstance(getActivity()).updateInspectionDouble(inspectionId, "inspection_timestamp", inspectionTime);
		DatabaseAccess.getInstance(getActivity()).updateInspectionInt(inspectionId, "observed_water_level", observedLevel);
		DatabaseAccess.getInstance(getActivity()).updateInspectionDouble(inspectionId, "estimated_water_flow", estimatedFlow);
		
		// Includes the row just written, so the count is at least 1.
		Cursor flowCursor = DatabaseAccess.getInstance(getActivity()).findInspectionsSortedByFlow(pipeId);
		getTargetFragment().getActivity().startManagingCursor(flowCursor);

		float min_flow;
		float median_flow;
		float max_flow;

		// With a single inspection, min, max and median all equal its flow.
		if (flowCursor.getCount()==1) {
			DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(pipeId, "min_flow", estimatedFlow);
			DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(pipeId, "max_flow", estimatedFlow);
			DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(pipeId, "median_flow", estimatedFlow);		
		}
		else {
			flowCursor.moveToFirst();
			min_flow = flowCursor.getFloat(flowCursor.getColumnIndexOrThrow("estimated_water_flow"));
		
			// Odd count: the median is the middle row. For a count of 5, position 2 is read, the
			// third of five.
			if (flowCursor.getCount() % 2 != 0) {
				flowCursor.moveToPosition((((flowCursor.getCount()/2) + 1) - 1));
				median_flow = flowCursor.getFloat(flowCursor.getColumnIndexOrThrow("estimated_water_flow"));
			}
			else {
				// Even count: the two middle rows are averaged. For a count of 4 with flows 1, 2,
				// 4, 8, positions 1 and 2 give (2+4)/2 = 3.
				int median1 = (flowCursor.getCount() / 2) - 1;
				int median2 = (flowCursor.getCount() / 2) + 1 - 1;
				flowCursor.moveToPosition(median1);
				median_flow = flowCursor.getFloat(flowCursor.getColumnIndexOrThrow("estimated_water_flow"));
				flowCursor.moveToPosition(median2);
				median_flow += flowCursor.getFloat(flowCursor.getColumnIndexOrThrow("estimated_water_flow"));
				median_flow /= 2f;
			}
		
			flowCursor.moveToLast();
			max_flow = flowCursor.getFloat(flowCursor.getColumnIndexOrThrow("estimated_water_flow"));
			
			DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(pipeId, "min_flow", min_flow);
			DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(pipeId, "max_flow", max_flow);
			DatabaseAccess.getInstance(getActivity()).updateGravityPipeDouble(pipeId, "median_flow", median_flow);
			getTargetFragment().getActivity().stopManagingCursor(flowCursor);
			flowCursor.close();
		}

		// An unchanged thumbnail is not rewritten, so the stored image stays.
		if (thumbnailChanged) {
			DatabaseAccess.getInstance(getActivity()).updateInspectionBlob(inspectionId, "inspection_thumbnail_image", imageBytes);
		}
	}
	
	// Manning's equation for a partially filled circular pipe, rounded to two decimals
	private double computeFlowRate() {
		
		// Divided by the pipe's Manning value below to form the roughness coefficient.
		double manningFactor = 1.4859;
		double gravityConst = 448.7658937920718;
        
        double diameterFt = pipeDiameter / 12.0;
        double crossSectionRadius = diameterFt / 2;
        double fillFraction = (double)levelBar.getProgress() / (double)100;
        // Central angle of the wetted arc. For a half-full pipe the acos argument is 0, so theta =
        // π; for a full pipe it is -1, so theta = 2π.
        double theta  = 2 * Math.acos((crossSectionRadius - (diameterFt * fillFraction)) / crossSectionRadius);
        // Area of the circular segment below the water line. At theta = π this gives r²π/2, half
        // the circle.
        double area = ((Math.pow(crossSectionRadius, 2) * (theta - Math.sin(theta))) / 2);
        // Wetted perimeter, the arc length under water.
        double perimeter = (theta * crossSectionRadius);
        double manningsConst = manningFactor / manningsValue;
        // For example, a pipeAngle of 1 gives sqrt(0.01) = 0.1.
        double slopeFactor = Math.pow(pipeAngle / 100f,0.5);
        // Hydraulic radius, area over wetted perimeter, raised to the 2/3 power. For an empty pipe
        // this is 0/0 = NaN, and Math.round then maps NaN to 0.
        double hydRad = Math.pow((area / perimeter), 0.666667);
        double flow = hydRad * slopeFactor * (area * manningsConst * gravityConst);
        // Rounds to two decimals: 12.3456 becomes 1234.56, then 1235, then 12.35.
        double roundedFlow = Math.round(flow*100);
        roundedFlow = (roundedFlow/100);

        if (roundedFlow != roundedFlow) {
        	roundedFlow = 0; // Test for double Not-a-Number (NaN)
        }

		return roundedFlow;
	}
	
	// null, like createImageFile, when the folder cannot be created
	final Uri getImageUri() {
		File imageFile = createImageFile();
		return imageFile == null ? null : Uri.fromFile(imageFile);
	}
	
	/**
	 * Returns a file under the public Pictures folder in "RiteFlo Images", or null if that folder
	 * cannot be created.
	 */
	final File createImageFile() {
	
		File storageDirectory = new File (Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "RiteFlo Images");
		if (!storageDirectory.exists()) {
			if (!storageDirectory.mkdirs()) {
				return null;
			}
		}

		// Locale.US keeps the digits ASCII whatever the device locale, and applyPattern replaces
		// the long date-time pattern with yyyyMMdd_HHmmss.
		DateFormat formatter = SimpleDateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
		((SimpleDateFormat) formatter).applyPattern("yyyyMMdd_HHmmss");
		String tempFileName = "IMG_RiteFlo_" + formatter.format(new Date(creationTime)) + ".jpg";

		File mediaFile = new File(storageDirectory.getPath() + File.separator + tempFileName);
		// The name depends only on creationTime, so a later photo for the same inspection reuses
		// the path and the old file is removed first.
		if (mediaFile.exists()) {
			mediaFile.delete();
		}
		return mediaFile;
	}

	/**
	 * Returns the image at the Uri shrunk to roughly 260000 pixels with its aspect kept, or at
	 * full size if it is already within that limit. It returns null when the stream cannot be
	 * read.
	 */
	Bitmap decodeSampledBitmap(Uri uri) {

		BitmapFactory.Options options;
		Bitmap resizedBitmap = null;
		double sampleSize = 1;

		InputStream iStream;
		try {
			iStream = getActivity().getContentResolver().openInputStream(uri);

			options = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(iStream, null, options);
			iStream.close();
			iStream = null;

			double currentMax = options.outWidth * options.outHeight * (1.0 / Math.pow(sampleSize, 2));
			double maxResolution = 260000;
			// Finds the smallest integer factor s with width·height/s² ≤ 260000. For 3264×2448
			// (7990272 px), s = 5 leaves 319610 px and s = 6 leaves 221952 px, so the loop stops
			// at 6.
			while (currentMax > maxResolution) {
				sampleSize++;
				currentMax = options.outWidth * options.outHeight * (1.0 / Math.pow(sampleSize, 2));
			}

			iStream = getActivity().getContentResolver().openInputStream(uri);
			if (sampleSize > 1) {
				// Stepping back one gives the largest factor that still leaves more than 260000
				// px, so the scaling below shrinks the image instead of enlarging it.
				sampleSize--;
				options = new BitmapFactory.Options();
				options.inSampleSize = (int) sampleSize;
				resizedBitmap = BitmapFactory.decodeStream(iStream, null, options);
				int height = resizedBitmap.getHeight();
				int width = resizedBitmap.getWidth();

				// Picks a height so that width·height ≈ 260000 at the decoded aspect ratio. At
				// 4:3, y = sqrt(195000) ≈ 441.6 and x ≈ 588.8, which truncate to 588×441.
				double y = Math.sqrt(maxResolution / ((double) width / height));
				double x = (y / height) * width;
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) x, (int) y, true);
				resizedBitmap.recycle();
				resizedBitmap = scaledBitmap;
				System.gc();
			}
			else {
				resizedBitmap = BitmapFactory.decodeStream(iStream);	
			}
			iStream.close();
			iStream = null;
		}
		catch (IOException e) {
			// Just eat the exception and deal with the null later
			resizedBitmap = null;
		}
		
		return resizedBitmap;
	}

    /**
     * The bundle keys match those onCreateView reads. Pass -1 as inspectionId for a new
     * inspection.
     */
    public static PipeInspectionDialog newInstance(Long pipeId, Long inspectionId) {

        PipeInspectionDialog dialog = new PipeInspectionDialog();

        Bundle bundle = new Bundle();
        bundle.putLong("gravity_pipe_id",pipeId);
        bundle.putLong("_id",inspectionId);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.gravity_inspection_edit_dialog, container, false);
		getDialog().setTitle("Edit Inspection Details");
		thumbnailChanged = false;
		// Saved state is checked first, so a recreated dialog keeps an id that saveInspection has
		// already assigned; otherwise the arguments supply it.
		inspectionId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
		if (inspectionId == null) {
			Bundle extras = getArguments();
            inspectionId = extras.getLong("_id");
		}
		pipeId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("gravity_pipe_id");
		if (pipeId == null) {
			Bundle extras = getArguments();
            pipeId = extras.getLong("gravity_pipe_id");
		}
		// A restored time means the fragment was recreated, and only in that case is the toast
		// shown.
		inspectionTime = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("inspectionTimestamp");
		if (inspectionTime == null) {
			inspectionTime = System.currentTimeMillis();
		}
		else {
			Toast.makeText(getActivity(), "LOW MEMORY WARNING...", Toast.LENGTH_LONG).show();
		}

		creationTime = inspectionTime;
		levelBar = (VerticalSeekBar) rootView.findViewById(R.id.verticalSeekBar);
		fullLevelButton = (Button) rootView.findViewById(R.id.fullLevelButton);
		threeQuarterLevelButton = (Button) rootView.findViewById(R.id.threeQuarterLevelButton);
		halfLevelButton = (Button) rootView.findViewById(R.id.halfLevelButton);
		quarterLevelButton = (Button) rootView.findViewById(R.id.quarterLevelButton);
		zeroLevelButton = (Button) rootView.findViewById(R.id.zeroLevelButton);
		cameraButton = (Button) rootView.findViewById(R.id.cameraButton);
		doneButton = (Button) rootView.findViewById(R.id.doneButton);
		pictureView = (ImageView) rootView.findViewById(R.id.imageView);

		mainLayout = (LinearLayout) rootView.findViewById(R.id.mainDialogLayout);
		progressLayout = (LinearLayout) rootView.findViewById(R.id.progressDialogLayout);
		progressLayout.setVisibility(View.INVISIBLE);

		// The range 0 to 100 makes progress the percent full that computeFlowRate uses. 50 is the
		// default for a new inspection, and loadInspection overwrites it for an existing one.
		levelBar.setMax(100);
		levelBar.setProgress(50);
		levelBar.setOnSeekBarChangeListener(new SeekBarSnapListener(this));
	
		fullLevelButton.setOnClickListener(new ProgressMaxClickListener(this));
		
		threeQuarterLevelButton.setOnClickListener(new Progress75ClickListener(this));
	
		halfLevelButton.setOnClickListener(new Progress50ClickListener(this));
		
		quarterLevelButton.setOnClickListener(new Progress25ClickListener(this));
		
		zeroLevelButton.setOnClickListener(new Progress0ClickListener(this));
		
		Drawable image = getResources().getDrawable(android.R.drawable.ic_menu_camera);
		PackageManager pm  = getActivity().getPackageManager();
		// The camera button gets a click listener only when a camera exists and external storage
		// is mounted, since the photo file is written there. Otherwise its icon is dimmed to alpha
		// 5 and it does nothing.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				||
		    pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				image.setAlpha(100);
				cameraButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,image);				
				cameraButton.setOnClickListener(new CaptureImageClickListener(this));
			}
			else {
				// External storage is not available
				image.setAlpha(5);
				cameraButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,image);				
			}
		}
		else {
			// No camera
			image.setAlpha(5);
			cameraButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,image);				
		}
		doneButton.setOnClickListener(new InspectionDoneClickListener(this));
		
		// Must run after levelBar and pictureView are found, because it writes to both.
		loadInspection();

		PipeDateSetListener datePickerListener = new PipeDateSetListener(this);		
		dateButton = (Button) rootView.findViewById(R.id.dateButton);
		dateButton.setOnClickListener(new DateButtonListener(this, datePickerListener));

		PipeTimeSetListener timePickerListener = new PipeTimeSetListener(this);
		timeButton = (Button) rootView.findViewById(R.id.timeButton);
		timeButton.setOnClickListener(new TimePickerButtonListener(this, timePickerListener));

		Cursor inspectionCursor = DatabaseAccess.getInstance(getActivity()).findInspection(inspectionId);
		getTargetFragment().getActivity().startManagingCursor(inspectionCursor);
	    
		// An existing inspection keeps its stored times, which override the defaults; a restored
		// inspectionTime (a date or time picked before recreation) stays.
		if (inspectionId != (long)-1) {
			creationTime = inspectionCursor.getLong(inspectionCursor.getColumnIndexOrThrow("creation_timestamp"));
			if (savedInstanceState == null) {
				inspectionTime = inspectionCursor.getLong(inspectionCursor.getColumnIndexOrThrow("inspection_timestamp"));
			}
		}
		getTargetFragment().getActivity().stopManagingCursor(inspectionCursor);
		inspectionCursor.close();
	    
		// These fields seed the date and time pickers as well as the button labels.
		Calendar inspectionDate = Calendar.getInstance();
		inspectionDate.setTimeInMillis(inspectionTime);
		year = inspectionDate.get(Calendar.YEAR);
		month = inspectionDate.get(Calendar.MONTH);
		day = inspectionDate.get(Calendar.DAY_OF_MONTH);
		hour = inspectionDate.get(Calendar.HOUR_OF_DAY);
		minute = inspectionDate.get(Calendar.MINUTE);
		String buttonLabel = (month + 1) + "/" + day + "/" + year;
		dateButton.setText(buttonLabel);

		// 12-hour label: hour 0 shows as 12 AM, hour 12 as 12 PM, hour 13 as 1 PM, and minute 7 is
		// padded to 07.
		if (hour >= 12) {
			buttonLabel = (hour == 12 ? 12 : hour - 12) + ":" + String.format("%02d",minute) + " PM";
		}
		else {
			buttonLabel = (hour == 0 ? 12 : hour) + ":" + String.format("%02d",minute) + " AM";
		}
		timeButton.setText(buttonLabel);

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 100 must match the one used when the capture was
		// started.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// The form is hidden behind the progress layout while PhotoSaveTask runs.
			mainLayout.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			capturing = true;
			this.resources = getResources();

			PhotoSaveTask saveTask = new PhotoSaveTask(this);
			saveTask.execute();			
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Locks the host activity to portrait while this dialog is in use.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        capturing = false;

        // Back-key presses on the dialog are routed to BackKeyListener with this dialog as host.
        getDialog().setOnKeyListener(new BackKeyListener(this));

    }

	/**
	 * Scales to exactly w×h, which stretches the image if the aspect ratios differ, and re-encodes
	 * it as JPEG at quality 100.
	 */
	byte[] scaleJpeg(final byte[] input, final int w, final int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPurgeable = true;
        options.inInputShareable = true;
		Bitmap bm = BitmapFactory.decodeByteArray(input, 0, input.length);

		Bitmap rbm = Bitmap.createScaledBitmap(bm, w, h, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		rbm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These three values are what onCreateView restores before it falls back to the arguments
		// or the current time.
		outState.putLong("_id",inspectionId);
		outState.putLong("gravity_pipe_id",pipeId);
		outState.putLong("inspectionTimestamp",inspectionTime);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy()	{

		// Drops the references to the image buffers so they are not held once the fragment is
		// destroyed.
		imageData = null;
		imageBytes = null;
		imageBitmap = null;
		super.onDestroy();
	}
}
