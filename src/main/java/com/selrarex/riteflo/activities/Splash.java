package com.selrarex.riteflo.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.selrarex.riteflo.R;

/**
 * Portrait splash screen with a custom title font. The rest of its behaviour runs in SplashThread,
 * started at the end of onCreate.
 */
public class Splash extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	setContentView(R.layout.splash);

    	// Load a custom font for the title
    	Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/FRAHV.TTF");
    	
    	// Override some font-related parameters
    	TextView tv = (TextView) findViewById(R.id.titleTextView);
    	tv.setTypeface(typeFace);
    	// setTextSize with a float alone uses scaled pixels, so it still follows the user's
    	// font-size setting.
    	tv.setTextSize(60.0f); // font size is hardcoded, not calculated, so adapt accordingly

    	tv = (TextView) findViewById(R.id.subtitleTextView);
    	tv.setTypeface(typeFace);
    	tv.setTextSize(24.0f); // font size is hardcoded, not calculated, so adapt accordingly

    	tv = (TextView) findViewById(R.id.rfrCaptionTextView);
    	tv.setTypeface(typeFace);
    	tv.setTextSize(24.0f); // font size is hardcoded, not calculated, so adapt accordingly

    	// Start the thread that runs the splash screen
		SplashThread frameThread = new SplashThread(this);
		frameThread.start();
	}
}
