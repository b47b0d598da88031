package com.selrarex.riteflo.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Lists saved projects, one row per pipe record. Tapping a row emails a report built from every
 * tool whose active flag is set for that record.
 */
public class RiteFloProjectManager extends ListActivity
{
	private Uri chartUri;
	DecimalFormat decimalFormat;
	
    /**
     * Requeries all pipes and rebinds the list. It runs on create, on resume, after the editor
     * returns and after a delete, so rows always match the database. The activity manages the
     * cursor's lifecycle.
     */
    private void reloadProjects()
    {
    	DatabaseAccess dbAccess = DatabaseAccess.getInstance(this);

    	Cursor c = dbAccess.listProjects();
    	startManagingCursor(c);

		// Create an array to specify the fields we want to display in the list (only NAME
		// and buttons common to all pipes)
    	String[] fromColumns = new String[] { 
    		"name", 
    		"active_pipe_tool",
    		"active_tdh_tool", 
    		"active_pump_tool", 
    		"active_gravity_tool" 
    	};

    	// and an array of the views we want to bind those fields to (the name label and the tool buttons)
    	int[] toViews = new int[] { R.id.text1, R.id.pipeButton, R.id.tdhButton, R.id.pumpButton, R.id.gravityButton };

    	// Now create a simple cursor adapter and set it to display
    	SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.pm_cell, c, fromColumns, toViews); 
    	// The binder handles the four tool columns as buttons and declines the name column, so
    	// text1 gets the adapter's default text binding.
    	adapter.setViewBinder(new ProjectCellViewBinder(this));

        setListAdapter(adapter);
    }
    
    // opens the edit dialog for the provided project
    private void editProject(long id)
    {
    	// Request code 1 marks an edit. onActivityResult reloads no matter which code or result
    	// comes back.
    	Intent i = new Intent(this, RiteFloProjectEditor.class);
    	i.putExtra("_id", id);
        startActivityForResult(i, 1);    	    	
    }
    
	/**
	 * Writes the bitmap as a JPEG to a fixed file name in "RiteFlo Images" under public Pictures,
	 * so each chart replaces the previous one. Any exception while writing makes the result null.
	 */
	private File saveChartImage(Bitmap bmp)
	{
		File imageFile;
		String extr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		String fname = "IMG_RiteFlo_Pump_Curve.jpg";
		File mFolder = new File(extr + File.separator+"RiteFlo Images");
		mFolder.mkdirs();
		imageFile = new File (mFolder, fname); // the File to save to

		// The old chart is deleted first, so a stale image is never sent when the new write
		// succeeds.
		if (imageFile.exists())
		{
			imageFile.delete();
			imageFile = new File (mFolder, fname);
		}

		try {
			FileOutputStream out = new FileOutputStream(imageFile);
			// 100 is the highest JPEG quality, so size is traded for a sharp curve.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// A null result tells renderPumpChart to leave chartUri null, and then no chart is
			// attached.
			imageFile = null;
		}
		
		return imageFile;
	}
	
	// This method is used to render the pump curve image based on the 
	// selected pump model and operating point
	private void renderPumpChart(long pumpRecordId, String model)
	{
		// Build a args bundle to tell the pump fragment which record to render
		Bundle args = new Bundle();
		// The fragment is created off-screen and never attached to this activity. The fields below
		// are set by hand instead of through the fragment lifecycle.
		args.putLong("_id", pumpRecordId);
		
		// Get a pointer to the pump chart fragment in order to render the image
		com.selrarex.riteflo.discharge.PumpChartFragment pumpChartFragment = 
				(com.selrarex.riteflo.discharge.PumpChartFragment)Fragment.instantiate(this, com.selrarex.riteflo.discharge.PumpChartFragment.class.getName(), args);
		
		// Set up the pump fragment to hold the specific parameters of our pump
		pumpChartFragment.rootView = this.getLayoutInflater().inflate(R.layout.pump_chart_layout, null);
		pumpChartFragment.activity = this;
		pumpChartFragment.resources = this.getResources();
		pumpChartFragment.pumpRecordId = pumpRecordId;
		pumpChartFragment.onActivityCreated(null);
		
		// Set up the fragment's data by parsing the relevant XML file
		try
		{
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// The model name picks the asset, e.g. model "X" reads assets/X.xml. If the parse or
			// the open fails, the error is only logged and captureChart still runs.
			InputStream stream = getAssets().open(model + ".xml");
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(stream, null);
			
			pumpChartFragment.parseXml(parser);
			stream.close();
		}
		catch (XmlPullParserException p)
		{
			p.printStackTrace();
		}
		catch (IOException io)
		{
			io.printStackTrace();
		}
		
		// The chart is now ready to be rendered
		Bitmap bmp = pumpChartFragment.captureChart();
		File imageFile = saveChartImage(bmp);
		// Reset before every render so a failed save never leaves the previous chart's URI to be
		// attached.
		chartUri = null;
		
		// Create a file URI we can use as an email attachment
		if (imageFile != null)
		{
			chartUri = Uri.fromFile(imageFile);
		}
	}
    
    /**
     * Request code 0 marks a new project.
     */
    final void createProject() 
    {
        startActivityForResult(new Intent(this, RiteFloProjectEditor.class), 0);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Reloads even when the editor was cancelled.
		reloadProjects();
	}

    @Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// info.id is the _id of the long-pressed row, taken from the list cursor.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		switch (item.getItemId())
		{
			// Ids 2 and 3 must stay in step with the items added in onCreateContextMenu.
			case 2: // edit
				editProject(info.id);
				return true;
			case 3: // delete
				DatabaseAccess dbAccess = DatabaseAccess.getInstance(this);
				dbAccess.deleteProject(info.id);
				reloadProjects();
				return true;
		}
		
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The whole screen is laid out for portrait only.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	setContentView(R.layout.pm_list);

    	// Populate the list of projects
    	reloadProjects();
    	
		registerForContextMenu(getListView());
		
		// Set up the handler for the "+" button
        Button button = (Button) findViewById(R.id.add_button);
        button.setOnClickListener(new AddProjectListener(this));
        
        // Locale.US fixes '.' as the decimal separator and ',' for grouping whatever the device
        // locale is. With at most one fraction digit, 1234.56 prints "1,234.6" and 5.0 prints "5".
        decimalFormat = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
        if (decimalFormat instanceof DecimalFormat)
        {
        	decimalFormat.setDecimalSeparatorAlwaysShown(false);
        	decimalFormat.setGroupingUsed(true);
        	decimalFormat.setMinimumFractionDigits(0);
        	decimalFormat.setMaximumFractionDigits(1);
        }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// These item ids are the ones matched in onContextItemSelected.
		menu.add(0, 2, 0, R.string.menu_edit);
		menu.add(0, 3, 0, R.string.menu_delete);
		menu.setHeaderTitle(R.string.menu_title);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// create a blank list to store our chart attachment if one is available
		ArrayList<Uri> imageAttachments = new ArrayList<Uri>();

		// SEND_MULTIPLE lets EXTRA_STREAM carry a list, so both the pump chart and the gravity
		// photo can be attached.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("text/plain");
		
		// Preparing to construct the body of our email
		DatabaseAccess dbAccess = DatabaseAccess.getInstance(this);
		// This fresh query is positioned by list index. It relies on returning rows in the same
		// order as the cursor behind the list.
		Cursor c = dbAccess.listProjects();
		startManagingCursor(c);

		// Get desired project based on position in list
		c.moveToPosition(position);
		
		// Grab the project name and its ID from the database
		String name = c.getString(c.getColumnIndexOrThrow("name"));
		long recId = c.getLong(c.getColumnIndexOrThrow("_id"));

		StringBuilder sb = new StringBuilder();
		sb.append("This hydraulic estimate provided using the RiteFlo\u2122 hydraulic calculation app from Acme Pumps Co.\n\n");
		sb.append("RiteFlo Details for Project: " + name + "\n");
		sb.append("========================\n\n");
		
		// Only the value 1 counts as active. Each tool section below follows the same rule.
		if (c.getInt(c.getColumnIndexOrThrow("active_pipe_tool")) == 1)
		{
			sb.append("FRICTION LOSS CALCULATOR\n");
			sb.append("------------------------\n");
		    
			// Get a pointer to the pipe loss fragment we use to do our calculations
			Bundle newArgs = new Bundle();
			newArgs.putLong("_id", recId);
			
			com.selrarex.riteflo.discharge.PipeLossFragment pipeLossFragment = 
					(com.selrarex.riteflo.discharge.PipeLossFragment)Fragment.instantiate(this, com.selrarex.riteflo.discharge.PipeLossFragment.class.getName(), newArgs);

			pipeLossFragment.host = this;
			pipeLossFragment.resources = this.getResources();
			pipeLossFragment.rowId = recId;
			// The fragment is never attached, so onActivityCreated and loadFromCursor are called by
			// hand, in this order, before buildSummary.
			pipeLossFragment.onActivityCreated(null); // we call this method manually in order to load the fragment
			
			// roundabout way of loading and running the pipe calculations
			pipeLossFragment.loadFromCursor();
			
			sb.append(pipeLossFragment.buildSummary());
		}
		
		if (c.getInt(c.getColumnIndexOrThrow("active_tdh_tool")) == 1)
		{
			sb.append("TDH CALCULATOR\n");
			sb.append("------------------------\n");
			
			// Get a pointer to the TDH results fragment we use to do our calculations
			Bundle args = new Bundle();
			args.putLong("_id", recId);

			com.selrarex.riteflo.discharge.TdhResultsFragment TdhResultsFragment = 
					(com.selrarex.riteflo.discharge.TdhResultsFragment)Fragment.instantiate(this, com.selrarex.riteflo.discharge.TdhResultsFragment.class.getName(), args);
			
			TdhResultsFragment.activity = this;
			TdhResultsFragment.resources = this.getResources();
			TdhResultsFragment.recordId = recId;
			TdhResultsFragment.onCreate(null); // call this method manually in order to initialize
			
			TdhResultsFragment.loadRecord();
			
			sb.append("Estimated TDH and calculation results:\n");
			// decimalFormat is set up in onCreate, so this path needs onCreate to have run first.
			sb.append("TDH (ft): " + decimalFormat.format(TdhResultsFragment.tdhResult) + "\n");
			sb.append("Velocity (ft/s): " + decimalFormat.format(TdhResultsFragment.velocityResult) + "\n");
			sb.append("Suction Head Loss (ft): " + decimalFormat.format(TdhResultsFragment.suctionLossResult) + "\n");
			sb.append("NPSHA (ft): " + decimalFormat.format(TdhResultsFragment.npshaResult) + "\n\n");
			sb.append(TdhResultsFragment.buildSummary());
			sb.append("\n\n");
		}
		
		if (c.getInt(c.getColumnIndexOrThrow("active_pump_tool")) == 1)
		{
			sb.append("PUMP SELECTOR\n");
			sb.append("------------------------\n");

			// Get a pointer to the pump results fragment we use to do our calculations
			Bundle args = new Bundle();
			args.putLong("_id", recId);

			com.selrarex.riteflo.discharge.PumpResultsFragment pumpResultsFragment = 
					(com.selrarex.riteflo.discharge.PumpResultsFragment)Fragment.instantiate(this, com.selrarex.riteflo.discharge.PumpResultsFragment.class.getName(), args);
			
			pumpResultsFragment.activity = this;
			pumpResultsFragment.recordId = recId;
			pumpResultsFragment.onCreate(null); // initialize review fragment
		    pumpResultsFragment.loadPumpFromDatabase();

			sb.append("RiteFlo Pump Recommendation:\n\n" + pumpResultsFragment.buildReportText());

			// The chart is rendered only when a model is selected and external storage is mounted,
			// because the image goes to public Pictures.
			if (pumpResultsFragment.selectedModel != null && !pumpResultsFragment.selectedModel.equals("")
				&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				sb.append("Note: a chart illustrating the pump curve has been included with this email.\n\n");
				renderPumpChart(recId, pumpResultsFragment.selectedModel);
				if (chartUri != null)
				{
					imageAttachments.add(chartUri);
				}
			}
		}

		if (c.getInt(c.getColumnIndexOrThrow("active_gravity_tool")) == 1)
		{
			// Get a pointer to the Gravity Flow Logger generator we use to prepare our report
			Bundle args = new Bundle();
			args.putLong("_id", recId);

			com.selrarex.riteflo.discharge.GravityResultsFragment gravityResultsFragment = 
					(com.selrarex.riteflo.discharge.GravityResultsFragment)Fragment.instantiate(this, com.selrarex.riteflo.discharge.GravityResultsFragment.class.getName(), args);
			
			gravityResultsFragment.activity = this;
			gravityResultsFragment.pipeId = recId;
			gravityResultsFragment.onActivityCreated(null); // initialize
			gravityResultsFragment.loadReport();
			
			if (gravityResultsFragment.reportText != null && !gravityResultsFragment.reportText.equals(""))
			{
				sb.append("GRAVITY FLOW LOGGER\n");
				sb.append("------------------------\n");
				sb.append(gravityResultsFragment.reportText + "\n\n");
			}
			
	    	// The photo is found by name. The name must match the one it was saved under:
	    	// creationTimestamp in the yyyyMMdd_HHmmss pattern, default locale and time zone. It
	    	// is attached only if that file exists.
	    	if (gravityResultsFragment.hasPhoto)
	    	{
	    	    //create a File object for the parent directory
	    	    File picDirectory = new File(Environment.getExternalStoragePublicDirectory(
	    	            Environment.DIRECTORY_PICTURES), "RiteFlo Images");
	    	    //create the folder if it does not exist yet
	    	    if (!picDirectory.exists())
	    	    {
	    	        picDirectory.mkdirs();  
	    	    }
	    	    
	    		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(gravityResultsFragment.creationTimestamp));
	    	    String imageFileName = "IMG_RiteFlo_" + timeStamp + ".jpg";
	    	    
	    		String extr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	    		String pathName = extr + File.separator+"RiteFlo Images"+ File.separator + imageFileName;
	    		File photoFile = new File(pathName);
	    		
	    		if (photoFile.exists())
	    		{
	    		    // The caption shows inspectionTimestamp, while the file name comes from
	    		    // creationTimestamp.
	    		    timeStamp = new SimpleDateFormat("MM/dd/yyyy, hh:mm aa").format(new Date(gravityResultsFragment.inspectionTimestamp));
	    		    sb.append("Note: a photo representing the inspection taken at " + timeStamp + " has been included with this email\n\n");
	        		imageAttachments.add(Uri.fromFile(photoFile));
	    		}
	    	}
		}

		// EXTRA_STREAM is added only when there is at least one image.
		if (imageAttachments.size() > 0)
		{
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageAttachments);
		}
		
		sb.append("Acme Pumps Co. is a leading supplier of rental pumps, tanks, pipe, spill containment and filtration.");
		sb.append("\nwww.acmepumps.example\n\n");
		
        String emailBody = sb.toString();

		// An empty recipient list leaves the address for the user to fill in the chosen mail app.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "RiteFlo Project Details");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
        
        stopManagingCursor(c);
        c.close();
        startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume brings back changed active flags after returning from a tool
		// screen.
		reloadProjects();
	}
}
