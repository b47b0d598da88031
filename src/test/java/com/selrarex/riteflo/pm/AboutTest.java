/*
 * Checks the About screen reached from the launcher's About button: the version text, the rate,
 * email, phone and home buttons, and how phone and rate behave when the device can't call or no
 * app can handle the intent. Each tap goes through click() or press(), which run the main looper
 * and return the next activity intent the screen started, or null if it started none. open() sets
 * the device's phone type on the activity before setup, so the screen sees it when it is created.
 */
package com.selrarex.riteflo.pm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.activities.AboutInfo;
import com.selrarex.riteflo.activities.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the About screen, opened from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void showsVersionAndEachButtonActs() {
		AboutInfo about = open(TelephonyManager.PHONE_TYPE_GSM);
		assertEquals("Version 1.0", text(about, R.id.appVersionTextView));

		Intent rate = click(about, R.id.ratings_button);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.selrarex.riteflo", rate.getDataString());

		Intent mail = click(about, R.id.email_button).getParcelableExtra(Intent.EXTRA_INTENT);
		// The recipient list has two entries, the second one empty.
		assertArrayEquals(new String[] {"support@example.com", ""}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback: RiteFlo version 1.0 for Android devices", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("my device: " + Build.MANUFACTURER + " " + Build.MODEL + "\nmy o/s version: " + Build.VERSION.RELEASE + "\n\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));

		// Tapping phone starts nothing yet; it first shows a confirm dialog.
		assertNull(click(about, R.id.phone_button));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Call 18005550100?"));
		Intent call = press(about, confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:18005550100", call.getDataString());

		click(about, R.id.home_button);
		assertTrue(about.isFinishing());
	}

	@Test
	public void rateWithoutAMarketShowsAToast() {
		AboutInfo about = open(TelephonyManager.PHONE_TYPE_GSM);
		// With activity checking on, an intent that no activity resolves is not started, and the
		// screen shows a toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(click(about, R.id.ratings_button));
		assertEquals("unable to find app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callCancelDialsNothingAndNoPhoneOffersNoCall() {
		AboutInfo about = open(TelephonyManager.PHONE_TYPE_GSM);
		click(about, R.id.phone_button);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the dialog and places no call.
		assertNull(press(about, confirm, DialogInterface.BUTTON_NEGATIVE));
		assertFalse(confirm.isShowing());

		// Clears the recorded dialog so the null check below only sees a dialog shown after this
		// point.
		ShadowAlertDialog.reset();
		about = open(TelephonyManager.PHONE_TYPE_NONE);
		assertNull(click(about, R.id.phone_button));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// On a device without a phone the button is dimmed to alpha 35 and offers no dialog.
		assertEquals(35, about.findViewById(R.id.phone_button).getBackground().getAlpha());
	}

	/** Launcher's About button, then the screen it starts on a device of the given phone type. */
	private static AboutInfo open(int phoneType) {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		ActivityController<AboutInfo> about = Robolectric.buildActivity(AboutInfo.class, click(launcher, R.id.about_button));
		// The phone type must be set between building and setup, because the screen reads it while
		// it is being created.
		shadowOf((TelephonyManager) about.get().getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(phoneType);
		return about.setup().get();
	}

	private static Intent click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null if the tap started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent press(AboutInfo about, AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(about).getNextStartedActivity();
	}

	private static String text(AboutInfo about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}
}
