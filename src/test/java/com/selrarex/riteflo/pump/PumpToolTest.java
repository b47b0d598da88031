/*
 * Exercises the pump tool of project 1, opened with an intent carrying "_id", by typing
 * conditions, ticking solids boxes and picking from the pump list, then reading both the screen
 * and project 1's pump_tool row. Most tests go through choose, which types the conditions, ticks
 * all three boxes, taps a model in the full list and asserts it was saved. Later steps switch tabs
 * (0 conditions, 1 list, 2 chart, 3 specs, 4 results) and check what each shows. Values are saved
 * on the done action, so type alone never writes, and done and click idle the looper afterwards.
 * The list filters on a background thread, so list and models wait with settle before reading
 * rows; one test instead runs the filter directly on a hand-built list.
 */
package com.selrarex.riteflo.pump;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.selrarex.riteflo.R;
import com.selrarex.riteflo.activities.GravityPipeSelectorForImport;
import com.selrarex.riteflo.activities.Launcher;
import com.selrarex.riteflo.activities.RiteFloProjectEditor;
import com.selrarex.riteflo.activities.RiteFloProjectManager;
import com.selrarex.riteflo.collections.PumpTabController;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 16 to 22 and the tablet panel: the Pump tool, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class PumpToolTest {

	@Before
	public void freshDatabase() throws Exception {
		// The app keeps one DatabaseAccess per process; each test starts on its own database.
		ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
	}

	@Test
	public void job16_conditionsTypedInTheLauncherPumpToolAreSaved() {
		// The launcher's own pump tool button is used; the tool it opens writes to project 1's
		// pump_tool row, which stored reads.
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launch_pump_tool).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		PumpTabController pump = Robolectric.buildActivity(PumpTabController.class, intent).setup().get();
		conditions(pump, "1250.5", "40", "20");
		// Only the medium box is ticked, stored as 1 in solids_condition; the low, medium and high
		// boxes map to water_condition, solids_condition and sound_condition in that order.
		click(pump, R.id.checkMediumSolids);

		assertEquals(asList("1250.5", "40", "20", "0", "1", "0"), stored(pump, "flow_rate_condition", "tdh_condition",
				"npsha_condition", "water_condition", "solids_condition", "sound_condition"));

		// A second screen on project 1 shows the stored 1250.5 with a grouping separator as
		// "1,250.5" and restores the box states.
		PumpTabController again = open(1);
		assertEquals("1,250.5", text(again, R.id.editField1));
		assertFalse(((CheckBox) again.findViewById(R.id.checkLowSolids)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.checkMediumSolids)).isChecked());
	}

	@Test
	public void job16_aLonePointOrSignLeftInAConditionSavesZero() {
		PumpTabController pump = open(1);
		conditions(pump, "250", "40", "20");
		// Typed over saved values, so zeros in the row show the leftovers were read as zero rather
		// than skipped; the field itself is rewritten to "0".
		conditions(pump, ".", ".", "-");
		assertEquals(asList("0", "0", "0"), stored(pump, "flow_rate_condition", "tdh_condition", "npsha_condition"));
		assertEquals("0", text(pump, R.id.editField2));
	}

	@Test
	public void job17_listFilteredByTheConditionsOrFullAndATapSelects() throws Exception {
		PumpTabController pump = open(1);
		conditions(pump, "250", "40", "20");
		// With 250 gpm at 40 ft and the low and medium boxes ticked, two models pass; the full
		// list shows all five whatever the conditions.
		click(pump, R.id.checkLowSolids);
		click(pump, R.id.checkMediumSolids);
		ListView list = list(pump);
		assertEquals(asList("P3T100 (3\")", "P4T150 (4\")"), models(list));
		click(pump, R.id.segment_button_full_list);
		assertEquals(asList("P2W60 (2\")", "P3T100 (3\")", "P4T150 (4\")", "6T180 (6\")", "P8H120 (8\")"), models(list));
		click(pump, R.id.segment_button_filtered_list);
		assertEquals(2, models(list).size());

		// Row 1 of the filtered list; settle lets the save and the list refresh finish before the
		// stored model is read.
		shadowOf(list).performItemClick(1);
		settle();
		assertEquals("P4T150", model(pump));
		// Read again so the rows rebind with the new selection: the chosen row shows one drawable
		// and the other row a blank image.
		models(list);
		assertEquals(R.drawable.blank_image, mark(list, 0));
		assertEquals(R.drawable.check_buttonless_off, mark(list, 1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void job18_chartShowsTheCurvesTheDutyPointAndTheNpshaPoint() throws Exception {
		PumpTabController pump = choose("P3T100");
		// Chart tab; the native graphics mode lets the plot really render, so pixels can be
		// counted below.
		pump.tabHost.setCurrentTab(2);
		idle();
		XYPlot plot = pump.findViewById(R.id.mySimpleXYPlot);
		assertEquals("P3T100 Performance", plot.getTitle());
		// 2 points, 3 speed curves, 3 NPSHr curves and the BEP point
		assertEquals(9, plot.getSeriesSet().size());
		// 0 to 600 gpm by 100 and 0 to 120 ft by 20: 6 steps, each cut in two, 13 ticks
		assertEquals(asList(13.0, 13.0), asList(plot.getDomainStepValue(), plot.getRangeStepValue()));
		for (XYSeries s : plot.getSeriesSet()) {
			if (s.getTitle().equals("duty point"))
				assertEquals(asList(250, 40), asList(s.getX(0).intValue(), s.getY(0).intValue()));
			if (s.getTitle().equals("npsh point"))
				assertEquals(asList(250, 20), asList(s.getX(0).intValue(), s.getY(0).intValue()));
		}
		assertEquals("BEP 64%", text(pump, R.id.bepTextView));
		assertEquals("NPSHr 2000 RPM", text(pump, R.id.npshTextView3));

		// count needs exact colour matches and anti-aliased edge pixels differ, so the thresholds
		// are kept low.
		assertTrue(count(pump, R.color.chart_lime) > 20); // the duty point
		assertTrue(count(pump, R.color.chart_orange) > 20); // the NPSHr curves
	}

	@Test
	public void job19_specsShowThePictureAndTextsOfThePump() throws Exception {
		PumpTabController pump = open(1);
		pump.tabHost.setCurrentTab(3);
		idle();
		// A fresh project has no model, so the specs area stays invisible.
		assertEquals(View.INVISIBLE, pump.findViewById(R.id.scrollView).getVisibility());

		pump = choose("6T180");
		pump.tabHost.setCurrentTab(3);
		idle();
		ViewGroup specs = pump.findViewById(R.id.linearLayout);
		// The specs children in order: title, a group holding the picture, then the text.
		assertEquals("6T180 (6\")", ((TextView) specs.getChildAt(0)).getText().toString());
		ImageView picture = (ImageView) ((ViewGroup) specs.getChildAt(1)).getChildAt(0);
		assertEquals(R.drawable.a6t180, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertTrue(((TextView) specs.getChildAt(2)).getText().toString().startsWith("OVERVIEW\n6 inch vacuum-assisted pump"));
	}

	@Test
	public void job19_specsShownOnceAfterAnotherResume() throws Exception {
		choose("6T180");
		// onTab builds a second screen of project 1 on the specs tab, after choose has saved the
		// model.
		ActivityController<PumpTabController> screen = onTab(3);
		screen.pause().resume();
		ViewGroup specs = screen.get().findViewById(R.id.linearLayout);
		// Resume redraws the specs; exactly three children shows the old views were replaced, not
		// appended to.
		assertEquals(3, specs.getChildCount()); // one title, one picture, one text
	}

	@Test
	public void job18_job19_chartAndSpecsShownOnResumeOnceAModelIsChosen() throws Exception {
		// Both screens open before any model exists, so their content starts hidden; choose then
		// works on a third screen of the same project and reaches these two only through the
		// database.
		ActivityController<PumpTabController> chart = onTab(2), specs = onTab(3);
		assertEquals(View.INVISIBLE, chart.get().findViewById(R.id.mainLayout).getVisibility());
		choose("6T180"); // on another screen of the same project meanwhile
		// The resumes alone must bring the chosen model in.
		chart.pause().resume();
		specs.pause().resume();
		assertEquals(View.VISIBLE, chart.get().findViewById(R.id.mainLayout).getVisibility());
		assertEquals(View.VISIBLE, specs.get().findViewById(R.id.scrollView).getVisibility());
	}

	@Test
	public void job20_resultsGiveFuelUseAndDailyCost() throws Exception {
		PumpTabController pump = open(1);
		pump.tabHost.setCurrentTab(4);
		idle();
		// Until a model exists the empty text shows and the main layout is hidden.
		assertEquals(View.VISIBLE, pump.findViewById(R.id.emptyTextView).getVisibility());
		assertEquals(View.INVISIBLE, pump.findViewById(R.id.mainLayout).getVisibility());

		pump = choose("P4T150", "500", "50", "12");
		pump.tabHost.setCurrentTab(4);
		idle();
		// editField2 takes the fuel price and editField3 the daily hours; done on the last field
		// saves both and recomputes the cost.
		type(pump, R.id.editField2, "3.5");
		type(pump, R.id.editField3, "8");
		done(pump, R.id.editField3);
		// 500 gpm x 50 ft / 2.31 = 10822.51; / (0.70 x 1714 = 1199.8) = 9.0203 hp;
		// x 0.0542857 gal per hp-hour = 0.48967 gal/hr; x $3.50 x 8 h = $13.71 a day
		assertEquals("$13.71", text(pump, R.id.field4Result));
		String report = text(pump, R.id.emailText);
		// The fuel flow of 0.48967 gal/hr prints rounded to one decimal as 0.5.
		assertTrue(report.contains("Fuel Flow Rate (gal/hr): 0.5\nEstimated Running Costs ($/day): $13.71"));
		assertTrue(report.contains("Duty Point: 500 gpm @ 50 ft\nNPSHA (ft): 12"));
		assertEquals(asList("3.5", "8"), stored(pump, "fuel_costs", "operating_hours"));
	}

	@Test
	public void job20_resultsFollowAModelChosenOrClearedWhileTheScreenWasAway() {
		ActivityController<PumpTabController> screen = onTab(4);
		PumpTabController pump = screen.get();
		// Written straight to the row, as another screen would; only the resume lets this screen
		// see it.
		DatabaseAccess.getInstance(pump).updatePumpToolString(1, "selected_pump_model", "P4T150");
		screen.pause().resume();
		assertEquals(View.VISIBLE, pump.findViewById(R.id.mainLayout).getVisibility());
		assertEquals(View.INVISIBLE, pump.findViewById(R.id.emptyTextView).getVisibility());
		// An empty model name means none is chosen, the same value CE leaves.
		DatabaseAccess.getInstance(pump).updatePumpToolString(1, "selected_pump_model", "");
		screen.pause().resume();
		assertEquals(View.INVISIBLE, pump.findViewById(R.id.mainLayout).getVisibility());
		assertEquals(View.VISIBLE, pump.findViewById(R.id.emptyTextView).getVisibility());
	}

	@Test
	public void job20_aLonePointLeftInAResultsFieldSavesZero() throws Exception {
		PumpTabController pump = choose("P4T150");
		pump.tabHost.setCurrentTab(4);
		idle();
		type(pump, R.id.editField2, "3.5");
		type(pump, R.id.editField3, "8");
		// A lone point overwrites each saved value; with a zero price the daily cost comes out as
		// $0.00.
		type(pump, R.id.editField2, ".");
		type(pump, R.id.editField3, ".");
		done(pump, R.id.editField3);
		assertEquals(asList("0", "0"), stored(pump, "fuel_costs", "operating_hours"));
		assertEquals("$0.00", text(pump, R.id.field4Result));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void job21_quoteEmailCarriesTheLocationTheTextAndTheChart() throws Exception {
		// Storage must be mounted for the chart to be written and attached; the next test leaves
		// it unmounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PumpTabController pump = choose("P3T100");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(-97.75);
		here.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) pump.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The enabled GPS provider gets a fix, which the quote text prints longitude first, then
		// latitude.
		shadowOf(locations).simulateLocation(here);

		// Entry 0 of the choice list is the rental quote: a single ACTION_SEND to a fixed
		// recipient with the chart as its one stream.
		Intent mail = email(pump, 0);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("Please send me a rental quote for the pump below.\n\nLongitude: -97.75\nLatitude: 30.25"));
		assertTrue(body.contains("Model: P3T100"));
		byte[] chart = Files.readAllBytes(Paths.get(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		assertEquals(asList((byte) 0xFF, (byte) 0xD8), asList(chart[0], chart[1])); // a JPEG
		Bitmap jpeg = BitmapFactory.decodeByteArray(chart, 0, chart.length);
		// Decoding the bytes back checks the file is a whole image, not just a JPEG header.
		assertTrue(jpeg.getWidth() > 100 && jpeg.getHeight() > 100);
	}

	@Test
	public void emailChoicesWithoutALocationOrStorage() throws Exception {
		PumpTabController pump = choose("P3T100");
		LocationManager locations = (LocationManager) pump.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off there is no fix, so the text says the location is unknown.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		// Entry 4 sends the estimate with an empty recipient list; storage was never mounted here,
		// so no chart is attached.
		Intent mail = email(pump, 4);
		assertEquals(0, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
				"Here is a pump estimate for your review.\n\nCould not identify an accurate location."));
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
		// the last entry, Cancel, sends nothing
		assertNull(email(pump, 5));
	}

	@Test
	public void job22_ceAsksThenClearsEvenAFieldStillBeingTyped() throws Exception {
		PumpTabController pump = choose("P3T100");
		pump.tabHost.setCurrentTab(0);
		idle();
		// type does not save, so 75 is only in the field, unsaved, when CE is pressed.
		type(pump, R.id.editField1, "75");
		click(pump, R.id.ce_button);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Clear all conditions and the selected pump of this tool?", shadowOf(ask).getMessage().toString());
		// The negative answer leaves everything, including the chosen model.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("P3T100", model(pump));

		click(pump, R.id.ce_button);
		// The positive answer clears the stored conditions and the model, and the field shows "0"
		// in place of the unsaved 75.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(asList("0", "0", ""), stored(pump, "flow_rate_condition", "water_condition", "selected_pump_model"));
		assertEquals("0", text(pump, R.id.editField1));
		assertFalse(((CheckBox) pump.findViewById(R.id.checkLowSolids)).isChecked());
	}

	@Test
	public void job22_importTakesTheTdhResultsOrAGravityPipesMaximumFlow() throws Exception {
		ActivityController<PumpTabController> screen = Robolectric.buildActivity(PumpTabController.class,
				new Intent().putExtra("_id", 1L)).setup(); // kept to resume it later
		PumpTabController pump = screen.get();
		DatabaseAccess db = DatabaseAccess.getInstance(pump);
		// the TDH tool's own calls: no pipe lengths, so only the heads count
		db.updateTdhToolDouble(1, "suction_flow_rate", 300);
		db.updateTdhToolDouble(1, "suction_head", 5);
		db.updateTdhToolDouble(1, "suction_altitude", 1000);
		db.updateTdhToolDouble(1, "discharge_static_discharge", 30);
		db.updateTdhToolDouble(1, "discharge_pressure_head", 10);
		// The typed 99 is unsaved text that the import must replace.
		type(pump, R.id.editField2, "99");
		// The positive button imports from the TDH tool: its flow of 300 and the heads it
		// computes.
		importFrom(pump, DialogInterface.BUTTON_POSITIVE);
		// TDH 5 + 30 + 10 = 45 ft; NPSHa 33.746 - 0.0011 x 1000 - 5 = 27.646 ft
		assertEquals(asList("300", "45", "27.646"),
				asList(text(pump, R.id.editField1), text(pump, R.id.editField2), text(pump, R.id.editField3)));

		Cursor tool = db.findGravityTool(1);
		long toolId = tool.getLong(tool.getColumnIndexOrThrow("_id"));
		// Two pipes in project 1's gravity tool: the first never gets a max_flow, the second gets
		// 812.5.
		long dry = db.insertGravityPipe(System.currentTimeMillis(), toolId);
		db.updateGravityPipeString(dry, "pipe_name", "A dry pipe");
		long pipe = db.insertGravityPipe(System.currentTimeMillis(), toolId);
		db.updateGravityPipeString(pipe, "pipe_name", "North culvert");
		db.updateGravityPipeDouble(pipe, "max_flow", 812.5);
		// The negative button opens the gravity pipe selector instead, as a plain started
		// activity.
		importFrom(pump, DialogInterface.BUTTON_NEGATIVE);
		Intent pick = shadowOf(pump).getNextStartedActivity();
		GravityPipeSelectorForImport selector = Robolectric.buildActivity(GravityPipeSelectorForImport.class, pick).setup().get();
		ListView pipes = selector.getListView();
		shadowOf(pipes).populateItems();
		// Row 0 is the pipe with no flow, shown as "n/a".
		assertEquals("n/a", ((TextView) pipes.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
		shadowOf(pipes).performItemClick(0); // no flow yet: nothing changes
		assertTrue(selector.isFinishing());
		// The flow is still the 300 from the TDH import.
		assertEquals(asList("300"), stored(pump, "flow_rate_condition"));

		// A new selector from the same intent, since the first one has finished.
		selector = Robolectric.buildActivity(GravityPipeSelectorForImport.class, pick).setup().get();
		pipes = selector.getListView();
		shadowOf(pipes).populateItems();
		assertEquals("North culvert", ((TextView) pipes.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("812.5 gpm", ((TextView) pipes.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
		shadowOf(pipes).performItemClick(1);
		assertTrue(selector.isFinishing());
		// The chosen flow lands in the database while the tool waits behind the selector; the
		// resume loads it into editField1.
		screen.pause().resume();
		assertEquals("812.5", text(pump, R.id.editField1));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletPanelShowsTheConditionsAndThePumpOfAProject() throws Exception {
		RiteFloProjectEditor editor = Robolectric.buildActivity(RiteFloProjectEditor.class).setup().get();
		((EditText) editor.findViewById(R.id.pipeNameEditText)).setText("Lift station");
		click(editor, R.id.confirm);
		RiteFloProjectManager manager = Robolectric.buildActivity(RiteFloProjectManager.class).setup().get();
		ListView projects = manager.findViewById(android.R.id.list);
		shadowOf(projects).populateItems();
		projects.getChildAt(0).findViewById(R.id.pumpButton).performClick();
		Intent intent = shadowOf(manager).getNextStartedActivity();
		PumpTabController pump = Robolectric.buildActivity(PumpTabController.class, intent).setup().get();
		assertEquals("PROJECT: Lift station", text(pump, R.id.projectNameTextView));
		assertEquals("None Selected", text(pump, R.id.selectedPumpModelTextView));

		conditions(pump, "250", "40", "20");
		click(pump, R.id.checkLowSolids);
		assertEquals("250 gpm at 40 ft", text(pump, R.id.fieldConditionsTextView));
		// Ticking only the low box fills the first max-solids line of the panel.
		assertEquals("<= 1.25\"", text(pump, R.id.maxSolids1TextView));
		Cursor project = DatabaseAccess.getInstance(pump).listProjects();
		project.moveToFirst();
		// Using the tool marks it in use on the project row, the flag the manager's button colours
		// read.
		assertEquals(1, project.getInt(project.getColumnIndexOrThrow("active_pump_tool")));
		// Row 0 of the filtered list; the panel then shows that model with its efficiency, flow
		// range and head range.
		shadowOf(list(pump)).performItemClick(0);
		idle();
		assertEquals("P3T100:", text(pump, R.id.selectedPumpModelTextView));
		assertEquals(asList(" 64% MAX", " 50 - 500 gpm", " 30 - 110 ft"), asList(text(pump, R.id.selectedPumpDetailsTextView),
				text(pump, R.id.pumpFlowRangeTextView), text(pump, R.id.pumpHeadRangeTextView)));
	}

	@Test
	public void filterKeepsPumpsWhoseRangesHoldTheConditionsAndWhoseSolidsClassIsTicked() {
		List<HashMap<String, String>> pumps = new ArrayList<>();
		// Four pumps identical but for maxSolids, each named by its solids value so the result
		// shows which class kept it; all accept 100 to 400 gpm and 20 to 60 ft.
		for (String solids : new String[] {"1.31", "1.311", "3.0", "3.001"}) {
			HashMap<String, String> p = new HashMap<>();
			p.put("model", solids);
			p.put("maxSolids", solids);
			p.put("recommendedMinHead", "20");
			p.put("recommendedMaxHead", "60");
			p.put("recommendedMinFlow", "100");
			p.put("recommendedMaxFlow", "400");
			pumps.add(p);
		}
		// range edges count as inside, on either side
		assertEquals(asList("1.31", "1.311", "3.0", "3.001"), filter(pumps, 100, 20, 1, 1, 1));
		assertEquals(asList("1.31", "1.311", "3.0", "3.001"), filter(pumps, 400, 60, 1, 1, 1));
		// One tenth beyond either edge of either range drops every pump.
		assertEquals(asList(), filter(pumps, 99.9, 40, 1, 1, 1));
		assertEquals(asList(), filter(pumps, 400.1, 40, 1, 1, 1));
		assertEquals(asList(), filter(pumps, 200, 19.9, 1, 1, 1));
		assertEquals(asList(), filter(pumps, 200, 60.1, 1, 1, 1));
		// each box keeps one solids class: up to 1.310, then up to 3.000, then above
		assertEquals(asList("1.31"), filter(pumps, 200, 40, 1, 0, 0));
		assertEquals(asList("1.311", "3.0"), filter(pumps, 200, 40, 0, 1, 0));
		assertEquals(asList("3.001"), filter(pumps, 200, 40, 0, 0, 1));
		// With no box ticked, nothing is kept.
		assertEquals(asList(), filter(pumps, 200, 40, 0, 0, 0));
	}

	private static List<String> filter(List<HashMap<String, String>> pumps, double flow, double tdh, int low, int mid, int high) {
		HashMap<String, Object> conditions = new HashMap<>();
		conditions.put("flow_rate_condition", flow);
		conditions.put("tdh_condition", tdh);
		conditions.put("water_condition", low);
		conditions.put("solids_condition", mid);
		conditions.put("sound_condition", high);
		// A bare Activity serves as context; flow and TDH go in as doubles and the box flags as
		// ints, under the same keys the tool stores them.
		PumpListAdapter adapter = new PumpListAdapter(Robolectric.buildActivity(Activity.class).get(),
				new ArrayList<>(pumps), conditions, "", true);
		PumpFilter filter = new PumpFilter(adapter);
		// Both filter steps run on the test thread, so no settle is needed; filteredItems then
		// holds the kept maps in input order.
		filter.publishResults(null, filter.performFiltering(null));
		List<String> kept = new ArrayList<>();
		for (Object p : adapter.filteredItems)
			kept.add(((HashMap<?, ?>) p).get("model").toString());
		return kept;
	}

	// ---- the app's screens, driven as a user would ----

	private static PumpTabController open(long projectId) {
		// The intent carries only the project id; setup takes the screen through create and
		// resume.
		return Robolectric.buildActivity(PumpTabController.class, new Intent().putExtra("_id", projectId)).setup().get();
	}

	/** Project 1's tool on the given tab, kept to pause and resume it. */
	private static ActivityController<PumpTabController> onTab(int tab) {
		ActivityController<PumpTabController> screen = Robolectric.buildActivity(PumpTabController.class,
				new Intent().putExtra("_id", 1L)).setup();
		// The tab switch is idled so that tab's content is built before the caller reads it.
		screen.get().tabHost.setCurrentTab(tab);
		idle();
		return screen;
	}

	/** Opens the tool, types the conditions, ticks all solids boxes and taps the model in the full list. */
	private static PumpTabController choose(String model, String... typed) throws Exception {
		PumpTabController pump = open(1);
		// Defaults to 250, 40 and 20; otherwise exactly three strings are expected.
		if (typed.length == 0)
			typed = new String[] {"250", "40", "20"};
		conditions(pump, typed[0], typed[1], typed[2]);
		// All three boxes are ticked, so every solids class passes.
		for (int box : new int[] {R.id.checkLowSolids, R.id.checkMediumSolids, R.id.checkHighSolids})
			click(pump, box);
		ListView list = list(pump);
		click(pump, R.id.segment_button_full_list);
		List<String> models = models(list);
		for (int i = 0; i < models.size(); i++)
			if (models.get(i).startsWith(model + " "))
				shadowOf(list).performItemClick(i);
		idle();
		// If no row matched, nothing was clicked and this fails.
		assertEquals(model, model(pump));
		return pump;
	}

	private static void conditions(PumpTabController pump, String flow, String tdh, String npsha) {
		type(pump, R.id.editField1, flow);
		type(pump, R.id.editField2, tdh);
		type(pump, R.id.editField3, npsha);
		// The done action on the last field saves all three values.
		done(pump, R.id.editField3);
	}

	private static void type(Activity screen, int field, String text) {
		EditText edit = screen.findViewById(field);
		edit.requestFocus();
		// No idle, so nothing the tool does on change has run when this returns.
		edit.setText(text);
	}

	private static void done(Activity screen, int field) {
		((EditText) screen.findViewById(field)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private static void importFrom(PumpTabController pump, int button) {
		click(pump, R.id.import_button);
		// The latest alert is the import question; the button picks the source.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** E-mail button, then the given entry of the choice list; the sent e-mail, or null. */
	private static Intent email(PumpTabController pump, int choice) throws Exception {
		pump.tabHost.setCurrentTab(4);
		idle();
		click(pump, R.id.email_button);
		// The choice list lives in the dialog fragment tagged "dialog"; six entries are expected,
		// the last being cancel.
		AlertDialog choices = (AlertDialog) ((DialogFragment) pump.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertEquals(6, choices.getListView().getCount());
		shadowOf(choices).clickOnItem(choice);
		idle();
		Intent chooser = shadowOf(pump).getNextStartedActivity();
		// The mail is the intent inside the chooser; no chooser means nothing was sent.
		return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static ListView list(PumpTabController pump) throws Exception {
		pump.tabHost.setCurrentTab(1);
		settle();
		return pump.findViewById(android.R.id.list);
	}

	private static List<String> models(ListView list) throws Exception {
		settle();
		// populateItems builds the rows Robolectric otherwise leaves unbuilt, so getChildCount
		// sees every model.
		shadowOf(list).populateItems();
		List<String> models = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			models.add(((TextView) list.getChildAt(i).findViewById(R.id.pump_model_text_view)).getText().toString());
		return models;
	}

	private static int mark(ListView list, int row) {
		ImageView mark = list.getChildAt(row).findViewById(R.id.checkMarkImageView);
		// The resource id the check mark's drawable was made from, for comparing against
		// R.drawable values.
		return shadowOf(mark.getDrawable()).getCreatedFromResId();
	}

	/** The given columns of project 1's pump_tool row, as text. */
	private static List<String> stored(Activity screen, String... columns) {
		// Queried anew on each call, so it sees the latest writes.
		Cursor row = DatabaseAccess.getInstance(screen).findPumpTool(1);
		List<String> values = new ArrayList<>();
		for (String column : columns)
			values.add(row.getString(row.getColumnIndexOrThrow(column)));
		return values;
	}

	private static String model(PumpTabController pump) {
		return stored(pump, "selected_pump_model").get(0);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Pixels of the given colour on the screen as drawn. */
	private static int count(Activity screen, int color) {
		View root = screen.getWindow().getDecorView();
		// Measured and laid out at exactly 480 by 800 and drawn into a bitmap of the same size, so
		// every pixel is counted.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		int[] pixels = new int[480 * 800];
		bitmap.getPixels(pixels, 0, 480, 0, 0, 480, 800);
		int n = 0;
		for (int pixel : pixels)
			n += pixel == screen.getResources().getColor(color) ? 1 : 0;
		return n;
	}

	private static void idle() {
		// Runs only tasks already due without moving the clock, unlike ReportTest's two-second
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list filter works on its own thread and posts its result to the main thread. */
	private static void settle() throws InterruptedException {
		// Ten rounds of a 10 ms sleep and an idle give the filter thread about 100 ms to post its
		// result.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(10);
			idle();
		}
	}
}
