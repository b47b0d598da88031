/*
 * Checks the app's entry path with Robolectric. The splash thread hands over to Launcher, the
 * first launch shows a welcome dialog and seeds preferences, and each launcher button starts the
 * expected screen. click performs a tap, drains the main looper and returns the next activity the
 * launcher started. The tests then build that activity to show it opens.
 */
package com.selrarex.riteflo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.GravityTabController;
import com.selrarex.riteflo.collections.PipeTabController;
import com.selrarex.riteflo.collections.PumpTabController;
import com.selrarex.riteflo.collections.TDHTabController;
import com.selrarex.riteflo.database.DatabaseAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the splash leads to the launcher, whose buttons open every screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void freshDatabase() {
		// DatabaseAccess keeps one open database for the process; each test starts on its own.
		ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
	}

	@Test
	public void splashOpensLauncherWhichWelcomesOnlyTheFirstRun() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Polls for up to five seconds, idling the main looper, until the splash has finished.
		for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.selrarex.riteflo.REALAPP", next.getAction());
		assertEquals(Launcher.class.getName(), splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);

		// On this first launch the welcome dialog shows, and the launcher writes firstTimeUserKey
		// as false plus default sizes; both are checked below.
		Robolectric.buildActivity(Launcher.class, next).setup();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(welcome);
		assertTrue(welcome.isShowing());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("firstTimeUserKey", true));
		assertEquals(3.86f, prefs.getFloat("suctionActualDiameter", 0), 0.001);
		assertEquals("4", prefs.getString("dischargeDisplayDiameter", null));

		// Clearing the recorded dialogs lets the second launch show that it opens none now that
		// the key is false.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(Launcher.class, next).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void buttonsOpenEachScreenWithTheStandaloneProject() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// tools and screens are parallel arrays; entry i of one pairs with entry i of the other.
		int[] tools = {R.id.launch_pipe_tool, R.id.launch_tdh_tool, R.id.launch_pump_tool, R.id.launch_gravity_tool};
		Class<?>[] screens = {PipeTabController.class, TDHTabController.class, PumpTabController.class, GravityTabController.class};
		for (int i = 0; i < tools.length; i++) {
			Intent intent = click(launcher, tools[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Every tool is launched with project id 1, the standalone project.
			assertEquals(1L, intent.getLongExtra("_id", -1));
			// The tool really opens on that project.
			Activity tool = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			// isFinishing being false shows the screen did not close itself during setup with that
			// intent.
			assertFalse(tool.isFinishing());
		}
		assertEquals(RiteFloProjectManager.class.getName(), click(launcher, R.id.launch_project_manager).getComponent().getClassName());
		assertEquals(AboutInfo.class.getName(), click(launcher, R.id.about_button).getComponent().getClassName());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the activity
	 * its own click started.
	 */
	private static Intent click(Launcher launcher, int id) {
		launcher.findViewById(id).performClick();
		// A click may post its work; idling runs it before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(launcher).getNextStartedActivity();
	}
}
