package com.selrarex.riteflo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrarex.riteflo.R;

/**
 * Start screen that opens the calculation tools, the project manager and the about screen.
 */
public class Launcher extends Activity {
	// Preferences, used to save the user settings.
	private SharedPreferences preferences;
	
	/**
	 * Display the Welcome message to new user,
	 * or users who clear the app data.
	 * Default preference settings are saved.
	 */
	private void showWelcomeIfFirstRun(){
		// preferences must already be assigned, which onCreate does just before calling this. A
		// missing key reads as true, so a fresh install or cleared app data counts as a first run.
		Boolean firstTimeUser = preferences.getBoolean("firstTimeUserKey", true);
		
		/**
		 * Save default settings
		 */
		if (firstTimeUser) {
			SharedPreferences.Editor initialPreferencesEditor = preferences.edit();

			// These defaults mirror the pipe_tool column defaults in the database.
			initialPreferencesEditor.putInt("suctionDiameterPointer", 1);
			initialPreferencesEditor.putInt("dischargeDiameterPointer", 1);
			initialPreferencesEditor.putInt("suctionMaterialPointer", 0);
			initialPreferencesEditor.putInt("dischargeMaterialPointer", 0);
				
			initialPreferencesEditor.putInt("suctionCFactor", 125);
			initialPreferencesEditor.putInt("dischargeCFactor", 125);
				
			initialPreferencesEditor.putString("suctionActualMaterial", "Aluminum");
			initialPreferencesEditor.putString("dischargeActualMaterial", "Aluminum");
				
			initialPreferencesEditor.putFloat("suctionActualDiameter", (float)3.86);
			// Display diameters are stored as Strings and actual diameters as floats. Reading
			// either with the other getter throws ClassCastException.
			initialPreferencesEditor.putString("suctionDisplayDiameter", "4");
				
			initialPreferencesEditor.putFloat("dischargeActualDiameter", (float)3.86);
			initialPreferencesEditor.putString("dischargeDisplayDiameter", "4");
			
			// The flag is cleared in the same apply() as the defaults, so the welcome dialog
			// appears only once. apply() writes to disk asynchronously.
			initialPreferencesEditor.putBoolean("firstTimeUserKey", false);
			initialPreferencesEditor.apply();
			
			AlertDialog.Builder alert = new AlertDialog.Builder(Launcher.this);
			alert.setTitle("Welcome New User.");
			alert.setMessage("Welcome to our RiteFlo application for Android devices!");
			alert.setPositiveButton("OK", null);
			alert.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Lock to Portrait mode.
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    // The layout must be set before the findViewById calls below.
	    this.setContentView(R.layout.launcher_layout);
	    
		// Set tablet title
		Typeface helvetica = Typeface.createFromAsset(getAssets(), "fonts/FRADM.TTF");
		TextView tabletTitle = (TextView)findViewById(R.id.titleTextView);
		tabletTitle.setTypeface(helvetica);
		tabletTitle.setTextSize(22);
				
		// Hide progress bar
		((FrameLayout) findViewById(R.id.progressLayout)).setVisibility(View.INVISIBLE);
	    
	    // Obtain a reference to Buttons
		Button launchPipeToolButton = (Button)findViewById(R.id.launch_pipe_tool);
		Button launchTdhToolButton = (Button)findViewById(R.id.launch_tdh_tool);
		Button launchPumpToolButton = (Button)findViewById(R.id.launch_pump_tool);
		Button launchGravityToolButton = (Button)findViewById(R.id.launch_gravity_tool);
		Button projectManagerButton = (Button)findViewById(R.id.launch_project_manager);
		Button aboutWindowButton = (Button)findViewById(R.id.about_button);
		
		// Set the Button's click listeners
		launchPipeToolButton.setOnClickListener(new OpenPipeTabListener(this));
		launchTdhToolButton.setOnClickListener(new OpenTdhTabListener(this));
		launchPumpToolButton.setOnClickListener(new OpenPumpTabListener(this));
		launchGravityToolButton.setOnClickListener(new OpenGravityTabListener(this));
		projectManagerButton.setOnClickListener(new OpenProjectManagerListener(this));
		aboutWindowButton.setOnClickListener(new OpenAboutListener(this));
		
		// Fetch shared preferences.
		preferences = getSharedPreferences("pref", MODE_PRIVATE);
		
		/**
		 * Show Welcome Message to First time user only.
		 */
		showWelcomeIfFirstRun();
	}
	
	/**
	 * The progress layout is hidden again on stop so it stays hidden when this screen returns.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		// Hide progress bar
		((FrameLayout) findViewById(R.id.progressLayout)).setVisibility(View.INVISIBLE);
	}
}
