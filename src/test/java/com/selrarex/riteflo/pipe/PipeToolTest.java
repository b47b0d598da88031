/*
 * Drives the Pipe tool through Robolectric the way a user reaches it, either from the launcher's
 * pipe button or from a project's pipe button in the project manager, and checks what it saves,
 * shows, emails and clears. The helper methods at the end build the starting intent, open the tool
 * with it, type into the four Pipe Flow fields, tap the picker wheels and let the main looper run.
 * Most steps call idle() after a tap or tab change so that posted work finishes before the
 * asserts. All tests share one SQLite database per test, reset before each.
 */
package com.selrarex.riteflo.pipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.activities.Launcher;
import com.selrarex.riteflo.activities.RiteFloProjectEditor;
import com.selrarex.riteflo.activities.RiteFloProjectManager;
import com.selrarex.riteflo.collections.BadgeTabWidget;
import com.selrarex.riteflo.collections.PipeTabController;
import com.selrarex.riteflo.database.DatabaseAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7-10: the Pipe tool opened from the launcher (project 1) and from a project. */
@RunWith(RobolectricTestRunner.class)
public class PipeToolTest {

	/**
	 * Runs before every test, so no rows from an earlier test remain.
	 */
	@Before
	public void freshDatabase() throws Exception {
		// DatabaseAccess keeps one open database across tests; each test starts a new one.
		ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
	}

	@Test
	public void inputsAndWheelsAreSavedForTheProjectAndReadBack() {
		Intent intent = fromProject("Ranch");
		// The tool saves under the project id carried in the intent; the default of 0 is returned
		// only if the extra is missing.
		long id = intent.getLongExtra("_id", 0);
		PipeTabController tool = open(intent);
		tapBottomRow(tool, R.id.materialPicker); // Aluminum -> Concrete
		tapBottomRow(tool, R.id.diameterPicker); // 12 -> 15
		type(tool, "500", "200", "10", "0.15");

		Cursor row = DatabaseAccess.getInstance(tool).findPipeTool(id);
		assertEquals("Concrete", row.getString(row.getColumnIndexOrThrow("material")));
		// Choosing Concrete also stores its C factor, expected to be 130.
		assertEquals(130, row.getInt(row.getColumnIndexOrThrow("c_factor")));
		// One tap moves the diameter wheel by one row, so its stored pointer is expected to be 1.
		assertEquals(1, row.getInt(row.getColumnIndexOrThrow("diameter_picker_pointer")));
		assertEquals(500, row.getDouble(row.getColumnIndexOrThrow("flow_rate")), 1e-6);
		assertEquals(0.15, row.getDouble(row.getColumnIndexOrThrow("cost_per_kwh")), 1e-6);
		Cursor projects = DatabaseAccess.getInstance(tool).listProjects(); // the manager's list
		projects.moveToFirst();
		// Saving the tool marks the project's list row as having an active pipe tool.
		assertEquals(1, projects.getInt(projects.getColumnIndexOrThrow("active_pipe_tool")));

		// A second activity with the same intent reads the saved row back, not the views of the
		// first one.
		PipeTabController again = open(intent);
		assertEquals("500", text(again, R.id.editField1));
		assertEquals("200", text(again, R.id.editField2));
		assertEquals("10", text(again, R.id.editField3));
		assertEquals("0.15", text(again, R.id.editField4));
	}

	@Test
	public void fittingsCountUpInPlusModeAndDownToZeroInMinusModeWithATotalBadge() {
		PipeTabController tool = open(fromLauncher());
		// Tab 1 holds the fitting buttons; idle lets the tab switch finish before they are looked
		// up.
		tool.tabHost.setCurrentTab(1);
		idle();
		View ninety = tool.findViewById(R.id.button14);
		View gate = tool.findViewById(R.id.button2);
		ninety.performClick();
		ninety.performClick();
		gate.performClick();
		TextView badge = badgeOf(ninety);
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		BadgeTabWidget tabs = (BadgeTabWidget) tool.findViewById(android.R.id.tabs);
		// The tab badge is the sum of all fitting counts: 2 ninety ells plus 1 gate valve gives 3.
		assertEquals(3, tabs.getBadge(1));

		// Switches the fitting buttons to minus mode, so later taps count down.
		tool.findViewById(R.id.segment_button_decrement).performClick();
		for (int i = 0; i < 3; i++) // the third tap finds 0 and stays there
			ninety.performClick();
		assertEquals("0", badge.getText().toString());
		assertEquals(View.GONE, badge.getVisibility());
		// Once the ninety count reaches 0 its badge hides, and the total left is the single gate
		// valve.
		assertEquals(1, tabs.getBadge(1));
		Cursor row = DatabaseAccess.getInstance(tool).findPipeTool(1);
		assertEquals(0, row.getInt(row.getColumnIndexOrThrow("fittings_ninety_count")));
		assertEquals(1, row.getInt(row.getColumnIndexOrThrow("fittings_gate_count")));
		assertEquals(1, row.getInt(row.getColumnIndexOrThrow("fittings_total_count")));
	}

	@Test
	public void resultsForTheSizeAndItsNeighboursMatchAHandComputationAndFastFlowIsRed() {
		PipeTabController tool = open(fromLauncher());
		type(tool, "250", "100", "8", "0.12");
		tool.tabHost.setCurrentTab(1);
		idle();
		// Without this fitting the fittings loss would be the 4.75 ft part of the trace below
		// alone.
		tool.findViewById(R.id.button14).performClick(); // one 90 ell, factor 0.51
		tool.tabHost.setCurrentTab(2);
		idle();
		// Aluminum 4" (inside 3.86"), neighbours 3" (2.88") and 6" (5.84"), C 125.
		// 250 gal/min = 250 * 0.1337 / 60 = 0.55708 ft3/s; area of 3.86" = pi * (3.86/24)^2 =
		// 0.081263 ft2, so v = 6.855 ft/s. Hazen-Williams: 6.855 / (0.115 * 125 * 3.86^0.63 =
		// 33.664) = 0.20363, ^1.852 = 0.052482, * 100 ft = 5.248 ft. Fittings: 6.855^2 / 64.348
		// * 0.51 = 0.3725, + 4.75 = 5.122; total 10.371; cost 10.371 / 2.31 * 250 / 1199.8 *
		// 0.745 * 0.12 * 8 = 0.669 $/day. The 2.88" pipe runs 0.55708 / 0.045239 = 12.31 ft/s.
		assertEquals("3\"", text(tool, R.id.HeadingLowerDiameterTextView));
		assertEquals("6\"", text(tool, R.id.HeadingHigherDiameterTextView));
		// 6.855 ft/s rounds to two decimals.
		assertEquals("6.86", text(tool, R.id.VelocityTextView));
		assertEquals("5.25", text(tool, R.id.PipeLossTextView));
		assertEquals("5.12", text(tool, R.id.FittingsLossTextView));
		assertEquals("10.37", text(tool, R.id.TotalLossTextView));
		assertEquals("0.67", text(tool, R.id.CostTextView));
		assertEquals("12.31", text(tool, R.id.VelocityLowerTextView));
		// The 5.84-inch neighbour has area pi * (5.84/24)^2 = 0.18602 ft2, so 0.55708 / 0.18602 =
		// 2.995 ft/s, shown as 2.99.
		assertEquals("2.99", text(tool, R.id.VelocityHigherTextView));
		int red = tool.getResources().getColor(R.color.red_translucent);
		// Only the 12.31 ft/s neighbour gets the red background; the other two velocities have
		// none.
		assertEquals(red, ((ColorDrawable) tool.findViewById(R.id.VelocityLowerTextView).getBackground()).getColor());
		assertNull(tool.findViewById(R.id.VelocityTextView).getBackground());
		assertNull(tool.findViewById(R.id.VelocityHigherTextView).getBackground());
	}

	@Test
	public void emailSendsTheSummaryAndCeClearsTheToolAfterAsking() {
		PipeTabController tool = open(fromLauncher());
		type(tool, "250", "100", "8", "0.2");
		tool.tabHost.setCurrentTab(2);
		idle();
		tool.findViewById(R.id.email_button).performClick();
		Intent chooser = shadowOf(tool).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// Tab 2 is still empty of fittings at this point, so the summary lists none; 5.248 ft is
		// written with one decimal.
		assertTrue(body, body.contains("Pipe Loss (ft): 5.2\n")); // 5.248 ft, as above
		assertTrue(body, body.contains("Cost per kWh ($): 0.20\n"));
		assertTrue(body, body.contains("FITTINGS:\n(none)\n"));

		tool.tabHost.setCurrentTab(1);
		idle();
		tool.findViewById(R.id.button14).performClick();
		tool.tabHost.setCurrentTab(0);
		idle();
		EditText flow = (EditText) tool.findViewById(R.id.editField1);
		flow.requestFocus();
		// The field keeps focus, so this value has not been saved by a focus change when CE is
		// pressed.
		flow.setText("777"); // still in edit when CE is pressed
		tool.findViewById(R.id.ce_button).performClick();
		// CE only clears after the positive button of its confirm dialog is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0", text(tool, R.id.editField1));
		// After clearing, the cost field shows 0.12 again rather than 0.
		assertEquals("0.12", text(tool, R.id.editField4));
		// Clearing also drops the fittings badge to 0 and hides the ninety ell's own badge.
		assertEquals(0, ((BadgeTabWidget) tool.findViewById(android.R.id.tabs)).getBadge(1));
		tool.tabHost.setCurrentTab(1);
		idle();
		assertEquals(View.GONE, badgeOf(tool.findViewById(R.id.button14)).getVisibility());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletPanelShowsTheThreeSizesAsTheInputsChange() {
		PipeTabController tool = open(fromLauncher());
		assertEquals("PROJECT: Standalone Mode", text(tool, R.id.projectNameTextView));
		// With no flow entered the pipe loss share has no percentage, so the panel shows n/a.
		assertEquals("(0.0 n/a)", text(tool, R.id.selectedDiameterPipeLossTextView)); // no flow yet
		type(tool, "250", "100", "8", "0.12");
		tool.tabHost.setCurrentTab(1);
		idle();
		tool.findViewById(R.id.button14).performClick();
		// The same case as above, one decimal: 5.248 ft pipe and 5.122 ft fittings of 10.371 ft.
		assertEquals("100 ft Aluminum", text(tool, R.id.pipeDetailsTextView));
		assertEquals("250 gpm", text(tool, R.id.flowRateTextView));
		assertEquals("3\"", text(tool, R.id.lowerDiameterTextView));
		assertEquals("6.9 ft/s", text(tool, R.id.selectedDiameterVelocityTextView));
		assertEquals("12.3 ft/s", text(tool, R.id.lowerDiameterVelocityTextView));
		// The shares are of the 10.371 ft total: 5.248 / 10.371 = 50.6% and 5.122 / 10.371 =
		// 49.4%.
		assertEquals("5.2 (50.6%)", text(tool, R.id.selectedDiameterPipeLossTextView));
		assertEquals("5.1 (49.4%)", text(tool, R.id.selectedDiameterFittingsLossTextView));
		tool.tabHost.setCurrentTab(2);
		idle();
		assertTrue(text(tool, R.id.emailText).contains("90 Ells: 1"));
	}

	static TextView badgeOf(View button) {
		// The count badge is the second child of the layout that holds the fitting button.
		return (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
	}

	static Intent fromLauncher() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launch_pipe_tool).performClick();
		idle();
		// The launcher's intent is taken from the record of started activities, so the test opens
		// the tool itself with it.
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Adds a project in the editor, then taps its pipe button in the project manager. */
	static Intent fromProject(String name) {
		RiteFloProjectEditor editor = Robolectric.buildActivity(RiteFloProjectEditor.class).setup().get();
		((EditText) editor.findViewById(R.id.pipeNameEditText)).setText(name);
		// Confirm stores the project, which the manager then lists; with a fresh database it is
		// row 0.
		editor.findViewById(R.id.confirm).performClick();
		RiteFloProjectManager manager = Robolectric.buildActivity(RiteFloProjectManager.class).setup().get();
		ListView list = manager.getListView();
		// The row view is built straight from the adapter so its pipe button can be tapped without
		// laying out the list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.pipeButton).performClick();
		idle();
		return shadowOf(manager).getNextStartedActivity();
	}

	static PipeTabController open(Intent intent) {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(PipeTabController.class, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the four Pipe Flow fields, each saved when the focus leaves it. */
	static void type(Activity a, String... values) {
		int[] ids = {R.id.editField1, R.id.editField2, R.id.editField3, R.id.editField4};
		for (int i = 0; i < ids.length; i++) {
			EditText field = (EditText) a.findViewById(ids[i]);
			field.requestFocus();
			field.setText(values[i]);
		}
		// Moving focus away from the last field makes it lose focus, so its value is saved too.
		a.findViewById(R.id.firstLayout).requestFocus();
		idle();
	}

	/** A tap on the wheel's lowest row picks the next item. */
	static void tapBottomRow(Activity a, int id) {
		View wheel = a.findViewById(id);
		// A point half a pixel above the wheel's bottom edge; if the wheel has not been laid out
		// and its height is 0, the floor of 3 still gives y = 2.5.
		float y = Math.max(wheel.getHeight(), 3) - 0.5f;
		long t = SystemClock.uptimeMillis();
		// Down and up at the same time and place form a tap rather than a drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
		idle();
	}
}
