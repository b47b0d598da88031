/*
 * Builds the about screen: onCreate hides the title bar, locks portrait and inflates the layout.
 * It then gives each of four buttons a translucent background and a click listener, sets fonts on
 * the labels and fills the version label from the package manager. The phone button is shown
 * fainter and gets no listener on devices without telephony. The lifecycle overrides add nothing
 * beyond the superclass calls.
 */
package com.selrarex.riteflo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selrarex.riteflo.R;

public class AboutInfo extends Activity {
	
	/**
	 * Setup rating button
	 */
	private void setupRatingsButton() {
		
		Button ratings_button = (Button) findViewById(R.id.ratings_button);
		Drawable drawable = getResources().getDrawable(R.drawable.rating_button);
		// Alpha runs 0 to 255, so 95 leaves the drawable about 37% opaque; every active button
		// uses this value.
		drawable.setAlpha(95);
		
		ratings_button.setBackgroundDrawable(drawable);
		ratings_button.setOnClickListener(new MarketLinkClickListener(this));
	}
	
	/**
	 * Setup Email button
	 */
	private void setupEmailButton(){
		Button feedbackButton = (Button)findViewById(R.id.email_button);
		Drawable drawable = getResources().getDrawable(R.drawable.mail_button);
		drawable.setAlpha(95);
		
		feedbackButton.setBackgroundDrawable(drawable);
		feedbackButton.setOnClickListener(new FeedbackClickListener(this));
	}
	
	/**
	 * Setup phone call button
	 */
	private void setupPhoneButton(){
		Button phoneButton = (Button)findViewById(R.id.phone_button);		
		Drawable drawable = getResources().getDrawable(R.drawable.phone_icon);
		
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = telManager.getPhoneType();
		// PHONE_TYPE_NONE means the device has no phone radio, so the button is drawn at alpha 35
		// and left without a listener, which makes taps do nothing.
		if (phoneType == TelephonyManager.PHONE_TYPE_NONE){
			drawable.setAlpha(35);
			phoneButton.setBackgroundDrawable(drawable);
		}else{
			drawable.setAlpha(95);
			phoneButton.setBackgroundDrawable(drawable);

			// The call listener is attached only on this branch, i.e. for any phone type other
			// than NONE.
			phoneButton.setOnClickListener(new CallClickListener(this));
		}
	}
	
	/**
	 * Setup close activity button.
	 */
	private void setupHomeButton(){
		Button homeButton = (Button)findViewById(R.id.home_button);
		Drawable drawable = getResources().getDrawable(R.drawable.home_button);
		drawable.setAlpha(95);
		
		homeButton.setBackgroundDrawable(drawable);
		homeButton.setOnClickListener(new HomeButtonListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		setContentView(R.layout.about_layout);
		
		// The setup methods call findViewById, so they must run after setContentView has inflated
		// the layout, or they get null buttons.
		this.setupRatingsButton();
		this.setupEmailButton();
		this.setupPhoneButton();
		this.setupHomeButton();
		
		// Set tablet title.
		Typeface helvetica = Typeface.createFromAsset(getAssets(), "fonts/FRADM.TTF");
		TextView tabletTitle = (TextView) findViewById(R.id.titleTextView);
		tabletTitle.setTypeface(helvetica);
		// A plain float size is taken in scaled pixels (sp), so 22 follows the user's font scale.
		tabletTitle.setTextSize(22);
		
		// Set: App title label
		TextView appTitleTextView = (TextView) findViewById(R.id.appTitleTextView);
		appTitleTextView.setTypeface(helvetica);
				
		// Set Font to TextView(labels)
		Typeface framdFont = Typeface.createFromAsset(getAssets(), "fonts/framd.ttf");
		TextView appVersionTextView = (TextView) findViewById(R.id.appVersionTextView);
		appVersionTextView.setTypeface(framdFont);
		
		/**
		 * Set app's version to text.
		 */
		try {
			// Flags 0 asks for no extra sections; only versionName is read, and "Version " is
			// prefixed to it.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			
			// Fill textview.
			appVersionTextView.setText("Version "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the lookup fails, the label is blanked rather than left with layout text.
			appVersionTextView.setText("");
		}
		
		// Set typeface.
		TextView appCopyRightTextView = (TextView) findViewById(R.id.appCopyrightTextView);
		appCopyRightTextView.setTypeface(framdFont);
	}
	
	/**
	 * These three overrides only forward to the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
