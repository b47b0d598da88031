/*
 * Robolectric tests that drive the TDH tool screen through its five tabs and then check both the
 * widgets and the stored tdh_tool row. Each test opens a TDHTabController in one of two ways. From
 * the Launcher, the tests then read row 1. From a project list row, the tests first insert the
 * project and its tool rows and keep the new key in id. Tests then type, scroll wheels, click
 * fitting counters or dialog buttons, and finally reopen the screen to prove the values are read
 * back. The main looper is idled after each step, so posted saves and UI updates finish before any
 * assertion.
 */
package com.selrarex.riteflo.tdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.activities.Launcher;
import com.selrarex.riteflo.activities.RiteFloProjectManager;
import com.selrarex.riteflo.collections.BadgeTabWidget;
import com.selrarex.riteflo.collections.TDHTabController;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.discharge.TdhResultsFragment;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-15: the TDH tool, opened from the launcher (project 1) or a project row. */
@RunWith(RobolectricTestRunner.class)
public class TdhToolTest {

	/**
	 * Application context shared by the system-service lookups and every
	 * DatabaseAccess.getInstance call.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, before any helper can create the singleton, so row keys start fresh
	 * and launcher tests can rely on row 1.
	 */
	@Before
	public void freshDatabase() throws Exception {
		// The app keeps one DatabaseAccess for the process; each test gets its own database.
		ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
	}

	/**
	 * Suction tab: material and size wheels, head, flow and length fields, and an altitude taken
	 * from a simulated GPS fix.
	 */
	@Test
	public void suctionInputsAndAltitudeAreSavedAndReadBack() {
		TDHTabController tdh = fromLauncher();
		View v = tab(tdh, 0);
		scroll(v.findViewById(R.id.materialPicker), 6); // Aluminum 4" -> Hose 4" (suction list)
		scroll(v.findViewById(R.id.diameterPicker), 1); // -> 6"
		type(v, R.id.editField1, "5");
		type(v, R.id.editField2, "100");
		type(v, R.id.editField3, "50");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS must be enabled before the click, or the button gives up at once, as
		// altitudeStaysWhenNoFixComes shows.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		View gps = v.findViewById(R.id.altitude_button);
		assertEquals(View.VISIBLE, gps.getVisibility());
		gps.performClick();
		// While a fix is awaited, the button stays disabled so a second request cannot start.
		assertFalse(gps.isEnabled());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setAltitude(100); // metres
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// Delivers the simulated fix's callback, which fills the field and re-enables the button.
		idle();
		assertTrue(gps.isEnabled());
		assertEquals("328.08", text(v, R.id.editField4)); // 100 m * 3.2808

		// Launcher mode writes to row 1 because id was never changed from its default.
		Cursor c = row(1);
		assertEquals("Hose", c.getString(c.getColumnIndexOrThrow("suction_material")));
		assertEquals(140f, get(c, "suction_c_factor"), 0);
		assertEquals(6f, get(c, "suction_actual_diameter"), 0.001);
		assertEquals(5f, get(c, "suction_head"), 0.001);
		assertEquals(50f, get(c, "suction_pipe_length"), 0.001);
		assertEquals(328.08f, get(c, "suction_altitude"), 0.01);
		// the untouched discharge side takes the flow too
		assertEquals(100f, get(c, "discharge_flow_rate"), 0.001);

		// On reopen the wheels follow the stored pointers rather than the drag distances, so the
		// size wheel reads 5 here.
		View again = tab(open(1), 0);
		assertEquals(6, ((WheelView) again.findViewById(R.id.materialPicker)).getCurrentItem());
		assertEquals(5, ((WheelView) again.findViewById(R.id.diameterPicker)).getCurrentItem());
		assertEquals("100", text(again, R.id.editField2));
		assertEquals("328.08", text(again, R.id.editField4));
		// The same field id carries a different title on the discharge tab ("Static Head (ft)").
		assertEquals("Suction Head (ft)", text(again, R.id.field1Title));
	}

	/**
	 * Two ways of getting no fix: no provider at all, and a provider that never reports in time.
	 */
	@Test
	public void altitudeStaysWhenNoFixComes() {
		View v = tab(fromLauncher(), 0);
		View gps = v.findViewById(R.id.altitude_button);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off, the toast appears at once and the button is never disabled.
		gps.performClick(); // no provider enabled
		assertEquals("Unable to Get Altitude", ShadowToast.getTextOfLatestToast());
		assertTrue(gps.isEnabled());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Clearing the toast ensures the next assertion sees a toast from the timeout, not the
		// earlier one.
		ShadowToast.reset();
		gps.performClick(); // a provider, but no fix in time
		// Advances the looper clock 21 seconds; the test expects the give-up toast by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals("Unable to Get Altitude", ShadowToast.getTextOfLatestToast());
		assertTrue(gps.isEnabled());
		assertEquals("0", text(v, R.id.editField4));
		// The failed attempts write nothing, so the stored altitude keeps its initial 0.
		assertEquals(0f, get(row(id), "suction_altitude"), 0);
	}

	/**
	 * Counter rules: each click adds one unless decrement mode is on, and a count never goes below
	 * zero.
	 */
	@Test
	public void fittingsCountersSaveTotalsAndBadges() {
		TDHTabController tdh = fromProjectRow();
		BadgeTabWidget tabs = (BadgeTabWidget) tdh.findViewById(android.R.id.tabs);
		View s = tab(tdh, 1);
		s.findViewById(R.id.button14).performClick(); // 90 ell
		s.findViewById(R.id.button14).performClick();
		s.findViewById(R.id.button20).performClick(); // screen, suction only
		s.findViewById(R.id.segment_button_decrement).performClick();
		s.findViewById(R.id.button14).performClick();
		// Decrement mode is still on here, so the zero count is left as it is rather than going
		// negative.
		s.findViewById(R.id.button1).performClick(); // stays at 0
		assertEquals("1", badge(s, R.id.button14).getText().toString());
		assertEquals(View.GONE, badge(s, R.id.button1).getVisibility());
		// Trace of the suction fittings tab: ells go 1, 2, then back to 1 after decrement, and the
		// screen is 1, so the tab badge is 2.
		assertEquals(2, tabs.getBadge(1));
		View d = tab(tdh, 3);
		// The screen counter is suction-only, so on the discharge fittings tab it is hidden but
		// still takes up its place.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.button20).getVisibility());
		// On the discharge tab this button counts into discharge_fittings_globe_count, as the row
		// check below shows.
		d.findViewById(R.id.button1).performClick();
		assertEquals(1, tabs.getBadge(3));
		Cursor c = row(id);
		assertEquals(1f, get(c, "suction_fittings_ninety_count"), 0);
		assertEquals(1f, get(c, "suction_fittings_screen_count"), 0);
		assertEquals(2f, get(c, "suction_fittings_total_count"), 0);
		assertEquals(1f, get(c, "discharge_fittings_globe_count"), 0);
		assertEquals(1f, get(c, "discharge_fittings_total_count"), 0);

		// Reopening rebuilds the badges from the stored counts, including the tab badge of 2.
		View again = tab(open(id), 1);
		assertEquals(View.VISIBLE, badge(again, R.id.button20).getVisibility());
		assertEquals(2, ((BadgeTabWidget) again.getRootView().findViewById(android.R.id.tabs)).getBadge(1));
	}

	/**
	 * Discharge tab: no altitude button, a static head title, and flow copied to the suction side
	 * only while suction is untouched.
	 */
	@Test
	public void dischargeInputsAreSavedAndReadBack() {
		TDHTabController tdh = fromLauncher();
		View d = tab(tdh, 2);
		assertEquals(View.GONE, d.findViewById(R.id.altitude_button).getVisibility());
		assertEquals("Static Head (ft)", text(d, R.id.field1Title));
		// One row down the discharge list gives Concrete with a 12 inch inside diameter.
		scroll(d.findViewById(R.id.materialPicker), 1); // Aluminum -> Concrete, 12"
		type(d, R.id.editField1, "20");
		type(d, R.id.editField2, "100");
		type(d, R.id.editField3, "200");
		type(d, R.id.editField4, "10");
		Cursor c = row(1);
		assertEquals("Concrete", c.getString(c.getColumnIndexOrThrow("discharge_material")));
		assertEquals(12f, get(c, "discharge_actual_diameter"), 0.001);
		assertEquals(20f, get(c, "discharge_static_discharge"), 0);
		assertEquals(200f, get(c, "discharge_pipe_length"), 0);
		assertEquals(10f, get(c, "discharge_pressure_head"), 0);
		assertEquals(100f, get(c, "suction_flow_rate"), 0); // copied to the untouched side
		// Editing the suction length marks suction as touched, so the later discharge flow of 150
		// is not copied across.
		type(tab(tdh, 0), R.id.editField3, "50");
		type(tab(tdh, 2), R.id.editField2, "150");
		assertEquals(100f, get(row(1), "suction_flow_rate"), 0); // a touched side keeps its own

		// A fresh activity shows the latest saved discharge values.
		View again = tab(open(1), 2);
		assertEquals("150", text(again, R.id.editField2));
		assertEquals("200", text(again, R.id.editField3));
	}

	/**
	 * Editing only a side's flow does not count as touching that side.
	 */
	@Test
	public void anUntouchedSideKeepsFollowingTheOtherFlow() {
		TDHTabController tdh = fromLauncher();
		type(tab(tdh, 2), R.id.editField2, "100");
		type(tab(tdh, 2), R.id.editField2, "150");
		// Both discharge flow edits were copied, so suction ends on the last one, 150.
		assertEquals(150f, get(row(1), "suction_flow_rate"), 0);
		type(tab(tdh, 0), R.id.editField2, "200");
		// Discharge has had only flow edits, so it is still untouched and takes the suction flow
		// of 200.
		assertEquals(200f, get(row(1), "discharge_flow_rate"), 0);
	}

	/**
	 * Checks the results tab against the hand computation below, and the text of the email it
	 * sends.
	 */
	@Test
	public void resultsMatchAHandComputationAndAreMailed() {
		TDHTabController tdh = fromProjectRow();
		View s = tab(tdh, 0); // Aluminum 4" (3.86 in inside), C 125 on both sides
		type(s, R.id.editField1, "5");
		type(s, R.id.editField2, "100");
		type(s, R.id.editField3, "50");
		type(s, R.id.editField4, "1000");
		tab(tdh, 1).findViewById(R.id.button14).performClick(); // one 90 ell, K 0.51
		View d = tab(tdh, 2);
		type(d, R.id.editField1, "20");
		type(d, R.id.editField3, "200");
		type(d, R.id.editField4, "10");
		View r = tab(tdh, 4);
		// v = (100 * 0.1337 / 60) / (3.14159 * (3.86 / 24)^2) = 0.222833 / 0.081265 = 2.74207 ft/s
		// friction per ft = (2.74207 / (0.115 * 125 * 3.86^0.63))^1.852 = 0.0096167
		// suction: 50 ft * 0.0096167 = 0.48083, fitting 0.51 * 2.74207^2 / 64.348 = 0.05959,
		//   allowance 2.75, head 5: 8.29043 ft; NPSHa = 33.746 - 0.0011 * 1000 - 8.29043 = 24.35557
		// discharge: 200 ft * 0.0096167 = 1.92334, allowance 2: 3.92334 ft
		// TDH = 8.29043 + 3.92334 + static 20 + pressure 10 = 42.21377
		TdhResultsFragment results = (TdhResultsFragment) tdh.getSupportFragmentManager().findFragmentByTag("Tab5");
		// The raw doubles are read straight from the fragment fields to 0.001; the labels below
		// show the same values rounded.
		assertEquals(42.21377, results.tdhResult, 0.001);
		assertEquals(24.35557, results.npshaResult, 0.001);
		// One decimal place: 42.21377 becomes 42.2, 2.74207 becomes 2.7, 8.29043 becomes 8.3 and
		// 24.35557 becomes 24.4.
		assertEquals("42.2", text(r, R.id.field1Result));
		assertEquals("2.7", text(r, R.id.field2Result));
		assertEquals("8.3", text(r, R.id.field3Result));
		assertEquals("24.4", text(r, R.id.field4Result));
		String summary = text(r, R.id.emailText);
		// The summary uses a thousands separator, and "(none)" when a side has no fittings.
		assertTrue(summary.contains("Altitude (ft): 1,000\n"));
		assertTrue(summary.contains("90 Ells: 1\n"));
		assertTrue(summary.contains("DISCHARGE FITTINGS:\n(none)"));

		r.findViewById(R.id.email_button).performClick();
		// The email button starts a chooser; the mail intent itself travels in its EXTRA_INTENT
		// extra.
		Intent chooser = shadowOf(tdh).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("TDH (ft): 42.2\nVelocity (ft/s): 2.7\nSuction Head Loss (ft): 8.3\nNPSHA (ft): 24.4\n"));
		// The mailed body puts the rounded results first and then the whole on-screen summary.
		assertTrue(body.contains(summary));
	}

	/**
	 * CE asks for confirmation first; cancelling keeps the data, and confirming resets every tab
	 * and the stored row.
	 */
	@Test
	public void ceAsksThenClearsEveryTab() {
		TDHTabController tdh = fromLauncher();
		// On the suction fittings tab this button counts into suction_fittings_plug_count.
		tab(tdh, 1).findViewById(R.id.button3).performClick();
		View s = tab(tdh, 0);
		type(s, R.id.editField1, "7");
		tdh.findViewById(R.id.ce_button).performClick();
		// The negative button cancels, so the stored head of 7 survives.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(7f, get(row(1), "suction_head"), 0);
		tdh.findViewById(R.id.ce_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Cursor c = row(1);
		assertEquals(0f, get(c, "suction_head"), 0);
		assertEquals(0f, get(c, "suction_fittings_plug_count"), 0);
		assertEquals(0f, get(c, "suction_fittings_total_count"), 0);
		// After a reset the discharge side's stored inside diameter is 3.86.
		assertEquals(3.86f, get(c, "discharge_actual_diameter"), 0.001);
		assertEquals(0, ((BadgeTabWidget) tdh.findViewById(android.R.id.tabs)).getBadge(1));
		// The suction tab's view is refreshed too, not only the row.
		assertEquals("0", text(tdh.getSupportFragmentManager().findFragmentByTag("Tab1").getView(), R.id.editField1));
	}

	/**
	 * The positive button of the import dialog copies the Pipe tool's record into the suction
	 * side.
	 */
	@Test
	public void importCopiesThePipeToolIntoSuction() {
		TDHTabController tdh = fromProjectRow();
		EditText length = (EditText) tab(tdh, 0).findViewById(R.id.editField3);
		length.requestFocus();
		// The length is typed but not yet saved; the import's 300 must win over this pending 40.
		length.setText("40"); // still in edit when Import is pressed
		pipeTool(9, 6, "PVC", 4.026); // PVC, 4"
		importInto(tdh, AlertDialog.BUTTON_POSITIVE);
		Cursor c = row(id);
		assertEquals("PVC", c.getString(c.getColumnIndexOrThrow("suction_material")));
		assertEquals(7f, get(c, "suction_material_picker_pointer"), 0); // the suction list lacks two HDPE entries
		assertEquals(4.026f, get(c, "suction_actual_diameter"), 0.001);
		assertEquals(300f, get(c, "suction_pipe_length"), 0);
		assertEquals(3f, get(c, "suction_fittings_total_count"), 0);
		assertEquals(250f, get(c, "discharge_flow_rate"), 0); // untouched discharge takes the flow
		assertEquals("250", text(tdh.getSupportFragmentManager().findFragmentByTag("Tab1").getView(), R.id.editField2));
		// The imported total of three fittings also sets the suction fittings tab badge.
		assertEquals(3, ((BadgeTabWidget) tdh.findViewById(android.R.id.tabs)).getBadge(1));

		pipeTool(6, 2, "HDPE SDR 26", 9.0); // HDPE SDR 26 becomes the suction list's HDPE SDR 17
		importInto(tdh, AlertDialog.BUTTON_POSITIVE);
		c = row(id);
		assertEquals("HDPE SDR 17", c.getString(c.getColumnIndexOrThrow("suction_material")));
		assertEquals(5f, get(c, "suction_material_picker_pointer"), 0);
		assertEquals(150f, get(c, "suction_c_factor"), 0);
		// Suction stores its own inside diameter for the size, not the 9.0 given by the Pipe tool.
		assertEquals(9.41f, get(c, "suction_actual_diameter"), 0.001); // 10"
	}

	/**
	 * The negative button of the import dialog sends the record to the discharge side.
	 */
	@Test
	public void importCopiesThePipeToolIntoDischarge() {
		TDHTabController tdh = fromProjectRow();
		type(tab(tdh, 0), R.id.editField1, "5"); // a touched suction side keeps its flow
		pipeTool(9, 6, "PVC", 4.026);
		importInto(tdh, AlertDialog.BUTTON_NEGATIVE);
		Cursor c = row(id);
		assertEquals("PVC", c.getString(c.getColumnIndexOrThrow("discharge_material")));
		// The discharge list keeps the Pipe tool's pointer of 9, unlike the suction list's 7.
		assertEquals(9f, get(c, "discharge_material_picker_pointer"), 0);
		assertEquals(250f, get(c, "discharge_flow_rate"), 0);
		assertEquals(300f, get(c, "discharge_pipe_length"), 0);
		assertEquals(3f, get(c, "discharge_fittings_ninety_count"), 0);
		assertEquals(3f, get(c, "discharge_fittings_total_count"), 0);
		// Suction was touched first, so the imported flow is not copied back to it.
		assertEquals(0f, get(c, "suction_flow_rate"), 0);
		assertEquals(3, ((BadgeTabWidget) tdh.findViewById(android.R.id.tabs)).getBadge(3));
	}

	/**
	 * The large-screen qualifier gives a layout with a summary panel beside the tabs.
	 */
	@Test
	@Config(qualifiers = "large")
	public void tabletPanelShowsBothSidesAndTheTdh() {
		TDHTabController tdh = fromLauncher();
		View s = tab(tdh, 0);
		type(s, R.id.editField2, "100");
		type(s, R.id.editField3, "50");
		tab(tdh, 1).findViewById(R.id.button1).performClick();
		// Opening from the Launcher has no project, so the panel shows standalone mode.
		assertEquals("PROJECT: Standalone Mode", text(tdh, R.id.projectNameTextView));
		assertEquals("100 gal/min", text(tdh, R.id.suctionFlowRateTextView));
		assertEquals("2.7 ft/s", text(tdh, R.id.suctionVelocityTextView));
		assertEquals("fittings count: 1", text(tdh, R.id.suctionFittingsCountTextView));
		assertEquals("100 gal/min", text(tdh, R.id.dischargeFlowRateTextView));
		assertEquals("Aluminum 4\"", text(tdh, R.id.dischargeMaterialTextView));
		// 50 ft * 0.0096167 = 0.48083 + 5.8 * 2.74207^2 / 64.348 = 0.67771 + 2.75 on the suction,
		// 0 + 2 on the discharge (no length): 5.90854
		assertEquals("5.9", text(tdh, R.id.tdhResultTextView));
		// One click on the suction fittings tab makes a badge of 1.
		assertEquals(1, ((BadgeTabWidget) tdh.findViewById(android.R.id.tabs)).getBadge(1));
	}

	// ---------------------------------------------------------------- helpers

	private long id = 1;

	/**
	 * Inserts a project with its pipe_tool and tdh_tool rows and stores the key in id, so later
	 * row() and pipeTool() calls use it.
	 */
	private TDHTabController fromProjectRow() {
		DatabaseAccess db = DatabaseAccess.getInstance(app);
		id = db.insertProject("Job", 0);
		db.insertPipeTool(id); // pipe_tool row
		db.insertTdhTool(id); // tdh_tool row
		RiteFloProjectManager manager = Robolectric.buildActivity(RiteFloProjectManager.class).setup().get();
		idle();
		// The database is fresh, so the only list row is the project just inserted.
		manager.getListView().getChildAt(0).findViewById(R.id.tdhButton).performClick();
		// The activity is built from the intent that the row's TDH button started.
		return Robolectric.buildActivity(TDHTabController.class, shadowOf(manager).getNextStartedActivity()).setup().get();
	}

	/** The Pipe tool's record of the project: the given material and size, 250 gal/min, 300 ft, three 90 ells. */
	private void pipeTool(int materialPointer, int diameterPointer, String material, double inside) {
		// Writes the Pipe tool columns one at a time through the database helper; the import tests
		// then check what the TDH side makes of them.
		DatabaseAccess db = DatabaseAccess.getInstance(app);
		db.updatePipeToolInt(id, "material_picker_pointer", materialPointer);
		db.updatePipeToolInt(id, "diameter_picker_pointer", diameterPointer);
		db.updatePipeToolString(id, "material", material);
		db.updatePipeToolInt(id, "c_factor", 150);
		db.updatePipeToolDouble(id, "actual_diameter", inside);
		db.updatePipeToolDouble(id, "flow_rate", 250);
		db.updatePipeToolDouble(id, "pipe_length", 300);
		db.updatePipeToolInt(id, "fittings_ninety_count", 3);
		db.updatePipeToolInt(id, "fittings_total_count", 3);
	}

	/**
	 * The dialog's positive button picks suction and its negative button picks discharge; idling
	 * lets the writes and refreshes finish.
	 */
	private static void importInto(TDHTabController tdh, int button) {
		tdh.findViewById(R.id.import_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * Leaves id unchanged, so callers read row 1.
	 */
	private TDHTabController fromLauncher() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launch_tdh_tool).performClick();
		idle();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		return Robolectric.buildActivity(TDHTabController.class, intent).setup().get();
	}

	/**
	 * Opens the screen directly with the "_id" extra, the same way a project row does, to test
	 * read-back.
	 */
	private TDHTabController open(long id) {
		Intent intent = new Intent(app, TDHTabController.class).putExtra("_id", id);
		return Robolectric.buildActivity(TDHTabController.class, intent).setup().get();
	}

	/**
	 * Tab indexes 0 to 4 map to fragment tags "Tab1" to "Tab5"; idling lets the switch create the
	 * fragment view before it is fetched.
	 */
	private static View tab(TDHTabController tdh, int index) {
		tdh.tabHost.setCurrentTab(index);
		idle();
		return tdh.getSupportFragmentManager().findFragmentByTag("Tab" + (index + 1)).getView();
	}

	/** Types into a field, then moves the focus away, which saves it. */
	private static void type(View root, int id, String value) {
		EditText field = (EditText) root.findViewById(id);
		field.requestFocus();
		field.setText(value);
		// Moving the focus to firstLayout ends the edit, which triggers the save.
		root.findViewById(R.id.firstLayout).requestFocus();
	}

	/** Drags a wheel by whole rows (up for later items). */
	private static void scroll(View wheel, int rows) {
		// Assumes three visible rows. For example, a 300 px wheel gives y = 150 and row = 100, so
		// rows = 6 releases at y = -450.
		float y = wheel.getHeight() / 2f, row = wheel.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		// Only a down and an up event at the same timestamp are sent, with no move events between
		// them.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
		idle();
	}

	/** The counter badge laid over a fittings button. */
	private static TextView badge(View root, int button) {
		// The badge is taken to be the second child of the button's parent.
		return (TextView) ((android.view.ViewGroup) root.findViewById(button).getParent()).getChildAt(1);
	}

	/**
	 * Reads every column as a float, including the integer counts and pointers.
	 */
	private static float get(Cursor c, String column) {
		return c.getFloat(c.getColumnIndexOrThrow(column));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * For views owned by the activity rather than a tab fragment, such as the tab strip and the
	 * tablet panel.
	 */
	private static String text(TDHTabController tdh, int id) {
		return ((TextView) tdh.findViewById(id)).getText().toString();
	}

	private Cursor row(long id) {
		// Each call runs a new query, so it sees every save made so far.
		return DatabaseAccess.getInstance(app).findTdhTool(id);
	}

	private static void idle() {
		// Runs the tasks that are already due without moving the clock, unlike the idleFor call in
		// the altitude test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLoneSignOrPointLeftInAFieldSavesZero() {
		View v = tab(fromLauncher(), 2);
		type(v, R.id.editField1, "30");
		type(v, R.id.editField1, "-");
		type(v, R.id.editField3, ".");
		assertEquals(0f, get(row(id), "discharge_static_discharge"), 0);
		assertEquals("0", text(v, R.id.editField1));
		assertEquals("0", text(v, R.id.editField3));
	}
}
