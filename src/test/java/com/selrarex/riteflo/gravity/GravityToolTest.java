/*
 * Drives the Gravity tool's screens the way a user would under Robolectric, then checks both what
 * the views show and what DatabaseAccess stores. Each test opens the tool from the launcher in
 * setUp. The step helpers (addPipe, addInspection, takePhoto, contextMenu) tap real views and idle
 * the main looper after each step. The read helpers switch tabs through list, join row texts with
 * row and read stored flows with pipeFlows. Expected flows are Manning's figures for the PVC pipe,
 * traced in the tests' own comments.
 */
package com.selrarex.riteflo.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.activities.Launcher;
import com.selrarex.riteflo.activities.RiteFloProjectEditor;
import com.selrarex.riteflo.activities.RiteFloProjectManager;
import com.selrarex.riteflo.collections.GravityTabController;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 23-26: the Gravity tool's pipes, inspections with photos, summary and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GravityToolTest {
	/**
	 * Kept beside activity so job26 can pause and resume the same screen.
	 */
	private ActivityController<GravityTabController> screen;
	private GravityTabController activity;
	/**
	 * Size of the bitmap takePhoto writes; a test may change it before adding an inspection.
	 */
	private int photoWidth = 800, photoHeight = 600;

	@Before
	public void setUp() throws Exception {
		// The shared DatabaseAccess outlives a test's application; each test starts a fresh one.
		ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
		// The host has a camera and mounted storage; the photo task runs as soon as it starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The stub provider is installed under the authority "media", so the app's call there gets
		// a file Uri back.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		// The tool is opened through the launcher's button, so its intent carries the same project
		// id a user's tap would.
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launch_gravity_tool).performClick();
		idle();
		screen = Robolectric.buildActivity(GravityTabController.class, shadowOf(launcher).getNextStartedActivity()).setup();
		activity = screen.get();
	}

	@Test
	public void job23_addPipesWithWheelsAndSlopeThenTapToSelect() {
		addPipe("North", 100, 4, 1); // PVC (n 0.010), 8" (7.92 in inside), 1.00 %
		addPipe("South", 33, 0, 0); // Clay 10" as the dialog opens, 0.33 %
		ListView list = list("Tab1");
		assertEquals(2, list.getCount());
		View north = list.getChildAt(0);
		// The flows read n/a because the pipe has no inspections yet.
		assertEquals("North 8\" PVC 1.0% n/a n/a n/a", row(north, R.id.pipeNameTextView, R.id.pipeDiameterTextView,
				R.id.pipeMaterialTextView, R.id.pipeSlopeTextView, R.id.pipeMinFlowTextView, R.id.pipeMedianFlowTextView, R.id.pipeMaxFlowTextView));
		assertEquals("South 10\" Clay 0.33%", row(list.getChildAt(1), R.id.pipeNameTextView, R.id.pipeDiameterTextView,
				R.id.pipeMaterialTextView, R.id.pipeSlopeTextView));
		// The stored row confirms the wheel picks: PVC's n value and the 8 inch size's inside
		// diameter.
		Cursor pipe = DatabaseAccess.getInstance(activity).findGravityPipe(list.getItemIdAtPosition(0));
		assertEquals(0.010, pipe.getDouble(pipe.getColumnIndexOrThrow("mannings_value")), 1e-6);
		assertEquals(7.92, pipe.getDouble(pipe.getColumnIndexOrThrow("pipe_actual_diameter")), 1e-6);
		// The pipe added last is selected; a tap selects another.
		assertTrue(checked(list, 1) && !checked(list, 0));
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		idle();
		list = list("Tab1");
		assertTrue(checked(list, 0) && !checked(list, 1));
	}

	@Test
	public void job24_editWarnsThenClearsInspectionsAndReopensTheEditor() {
		addPipe("North", 100, 4, 1);
		// Both inspections go to the only pipe, which is selected; only the first has a photo.
		File photo = addInspection(R.id.halfLevelButton, true);
		addInspection(R.id.fullLevelButton, false);
		ListView list = list("Tab1");
		long pipeId = list.getItemIdAtPosition(0);
		// Cancel leaves everything as it was.
		contextMenu(list, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, DatabaseAccess.getInstance(activity).findInspectionsSortedByTimestamp(pipeId).getCount());
		// Index 0 of a pipe's context menu is the edit item.
		contextMenu(list("Tab1"), 0, 0);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Editing the pipe details will result in the loss of all previous inspections",
				shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming deletes the stored inspections and the photo file, and the row's flows fall
		// back to n/a.
		assertEquals(0, DatabaseAccess.getInstance(activity).findInspectionsSortedByTimestamp(pipeId).getCount());
		assertFalse(photo.exists());
		assertEquals("n/a n/a n/a", row(list("Tab1").getChildAt(0), R.id.pipeMinFlowTextView, R.id.pipeMedianFlowTextView, R.id.pipeMaxFlowTextView));
		// The editor reopens on the pipe's stored values.
		View editor = dialogView("fragment_edit_pipe");
		assertEquals("North", ((EditText) editor.findViewById(R.id.pipeNameEditText)).getText().toString());
		// The slope bar counts hundredths of a percent: the value 100 set in addPipe shows as
		// 1.00.
		assertEquals("1.00 (%)", ((TextView) editor.findViewById(R.id.slopeTextView)).getText().toString());
		((EditText) editor.findViewById(R.id.pipeNameEditText)).setText("North 2");
		editor.findViewById(R.id.doneButton).performClick();
		idle();
		assertEquals("North 2 8\" PVC", row(list("Tab1").getChildAt(0), R.id.pipeNameTextView, R.id.pipeDiameterTextView, R.id.pipeMaterialTextView));
		// Done on an existing pipe updates it; no second row appears.
		assertEquals(1, list("Tab1").getCount());
	}

	@Test
	public void job24_deleteRemovesThePipeItsInspectionsPhotosAndSelection() throws Exception {
		addPipe("North", 100, 4, 1);
		addPipe("South", 33, 0, 0);
		// South was added last and is selected, so both inspections and the photo belong to it.
		File photo = addInspection(R.id.halfLevelButton, true);
		addInspection(R.id.fullLevelButton, false);
		ListView list = list("Tab1");
		long south = list.getItemIdAtPosition(1);
		// Index 1 of a pipe's context menu is delete; its title is checked as well as its effect.
		assertEquals("Delete Pipe (2!)", contextMenu(list, 1, 1).getTitle().toString());
		idle();
		list = list("Tab1");
		assertEquals(1, list.getCount());
		assertEquals("North", row(list.getChildAt(0), R.id.pipeNameTextView));
		assertEquals(0, DatabaseAccess.getInstance(activity).findGravityPipe(south).getCount());
		assertEquals(0, DatabaseAccess.getInstance(activity).findInspectionsSortedByTimestamp(south).getCount());
		assertFalse(photo.exists());
		// With the selected pipe gone, no row is checked and the tool's stored selection is -1.
		assertFalse(checked(list, 0));
		Cursor tool = DatabaseAccess.getInstance(activity).findGravityTool(1);
		assertEquals(-1, tool.getLong(tool.getColumnIndexOrThrow("selected_pipe_timestamp")));
	}

	@Test
	public void job25_inspectionWithLevelDateTimeAndPhotoGetsManningsFlow() throws Exception {
		addPipe("North", 100, 4, 1);
		// A level button id of 0 makes addInspection use the bar, date and time pickers instead.
		File photo = addInspection(0, true);
		// Manning's flow of the PVC pipe (D = 7.92 in = 0.66 ft, r = 0.33 ft, n = 0.010, S = 0.01)
		// running 75 % full: theta = 2 acos((0.33 - 0.495) / 0.33) = 2 acos(-0.5) = 4.18879 rad,
		// A = 0.33^2 (4.18879 + 0.86603) / 2 = 0.27523 ft^2, P = 4.18879 * 0.33 = 1.38230 ft,
		// R = A / P = 0.19911 ft, R^(2/3) = 0.34098,
		// Q = (1.4859 / 0.010) * 0.27523 * 0.34098 * sqrt(0.01) = 1.39453 cfs * 448.766 = 625.82 gpm.
		View row = list("Tab2").getChildAt(0);
		// The row shows the zero-padded counter, the timestamp, the flow to two decimals and the
		// level as a percent.
		assertEquals("0001 01/15/2024, 09:30 AM 625.82 gpm 75%", row(row, R.id.rowCounterTextView, R.id.timestampTextView,
				R.id.flowRateTextView, R.id.waterLevelImageView));
		// The 800 x 600 shot is kept stamped at about 260,000 pixels (588 x 441), its thumbnail a fifth of that.
		byte[] stamped = java.nio.file.Files.readAllBytes(photo.toPath());
		assertEquals(588, BitmapFactory.decodeByteArray(stamped, 0, stamped.length).getWidth());
		Cursor inspection = DatabaseAccess.getInstance(activity).findInspection(list("Tab2").getItemIdAtPosition(0));
		byte[] thumbnail = inspection.getBlob(inspection.getColumnIndexOrThrow("inspection_thumbnail_image"));
		// Worked: 588 / 5 = 117.6, stored as 117 wide.
		assertEquals(117, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length).getWidth());
		// With one inspection, min, median and max all equal its flow.
		assertEquals(625.82, pipeFlows()[0], 1e-3);
		// Tap selects the inspection; Edit reopens it and Done stores the new level's flow.
		ListView list = list("Tab2");
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		idle();
		assertTrue(checked(list("Tab2"), 0));
		// Index 0 opens the inspection editor.
		contextMenu(list("Tab2"), 0, 0);
		View dialog = dialogView("fragment_edit_inspection");
		dialog.findViewById(R.id.fullLevelButton).performClick();
		dialog.findViewById(R.id.doneButton).performClick();
		idle();
		// Full: R = D / 4 = 0.165 ft, A = pi 0.33^2 = 0.34212 ft^2, R^(2/3) = 0.30085,
		// Q = 148.59 * 0.34212 * 0.30085 * 0.1 * 448.766 = 686.29 gpm.
		assertEquals(686.29, pipeFlows()[2], 1e-3);
		assertEquals(1, list("Tab2").getCount());
	}

	@Test
	public void job25_aSmallUnrotatedPhotoIsStampedAndKeptToo() throws Exception {
		addPipe("North", 100, 4, 1);
		photoWidth = 400; // 120,000 pixels: kept at full size
		photoHeight = 300;
		File photo = addInspection(R.id.halfLevelButton, true);
		byte[] stamped = java.nio.file.Files.readAllBytes(photo.toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(stamped, 0, stamped.length);
		// The yellow logo is stamped 20 px in from the bottom right corner.
		assertTrue(saved.getWidth() == 400 && android.graphics.Color.red(saved.getPixel(330, 230)) > 200);
		Cursor inspection = DatabaseAccess.getInstance(activity).findInspection(list("Tab2").getItemIdAtPosition(0));
		byte[] thumbnail = inspection.getBlob(inspection.getColumnIndexOrThrow("inspection_thumbnail_image"));
		// Thumbnail width is 400 / 5 = 80.
		assertEquals(80, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length).getWidth());
	}

	@Test
	public void minMedianMaxFollowOneTwoAndThreeInspectionsAndTheirDeletion() {
		addPipe("North", 100, 4, 1);
		// Flows at 25 %, full and empty: 94.01, 686.29 and 0 gpm (an empty pipe's 0/0 gives 0).
		addInspection(R.id.quarterLevelButton, false);
		// One inspection: min, median and max are the same flow.
		assertFlows(94.01, 94.01, 94.01);
		addInspection(R.id.fullLevelButton, false);
		// Two values: the median is their mean, (94.01 + 686.29) / 2 = 390.15.
		assertFlows(94.01, (94.01 + 686.29) / 2, 686.29);
		addInspection(R.id.zeroLevelButton, false);
		// Three values sorted as 0, 94.01 and 686.29: the median is the middle one.
		assertFlows(0, 94.01, 686.29);
		assertEquals("0 94.01 686.29", row(list("Tab1").getChildAt(0), R.id.pipeMinFlowTextView, R.id.pipeMedianFlowTextView, R.id.pipeMaxFlowTextView));
		// Newest first: deleting the full one (second row) leaves 0 and 94.01.
		assertEquals("Delete Inspection", contextMenu(list("Tab2"), 1, 1).getTitle().toString());
		idle();
		// Left with 0 and 94.01, the median is 47.005.
		assertFlows(0, 94.01 / 2, 94.01);
		// Rows list the newest first, so row 0 is deleted twice to remove the last two.
		contextMenu(list("Tab2"), 0, 1);
		contextMenu(list("Tab2"), 0, 1);
		idle();
		// With no inspections left, all three stored flows are -1.
		assertFlows(-1, -1, -1);
	}

	@Test
	public void job26_summaryReportsTheSelectedPipeAndSharesItsPhoto() throws Exception {
		addPipe("North", 100, 4, 1);
		File photo = addInspection(0, true);
		// Tab index 2 is the fragment tagged Tab3, the summary.
		tabs().setCurrentTab(2);
		idle();
		View summary = activity.getSupportFragmentManager().findFragmentByTag("Tab3").getView();
		String report = summaryText(summary);
		// The summary rounds flows to one decimal: 625.82 shows as 625.8.
		assertTrue(report, report.startsWith("Estimated Flow and Gravity Inspection Results:\n\nPIPE: North\nPipe Material: PVC\n"
				+ "Diameter (in): 8\nSlope: 1.0%\n\nMin Flow (gpm): 625.8\nMax Flow (gpm): 625.8\nMedian Flow (gpm): 625.8\n\n"
				+ "INSPECTION RESULTS\n0001    01/15/2024, 09:30 AM   625.8 gpm"));
		assertEquals("Photo of Inspection Taken 01/15/2024, 09:30 AM", row(summary, R.id.imageTitleTextView));
		summary.findViewById(R.id.email_button).performClick();
		// The started activity is the chooser; the send intent sits in its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The attachment is the same file the camera wrote.
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(report));
		// Back from the chooser: the report shows once, after the photo's title and image.
		screen.pause().resume();
		assertEquals(3, ((android.view.ViewGroup) summary.findViewById(R.id.linearLayout)).getChildCount());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletHeaderShowsTheProjectAndTheSelectedPipeWithItsFlows() {
		// Opened from a project's row in the project manager.
		RiteFloProjectEditor editor = Robolectric.buildActivity(RiteFloProjectEditor.class).setup().get();
		((EditText) editor.findViewById(R.id.pipeNameEditText)).setText("Site A");
		editor.findViewById(R.id.confirm).performClick();
		RiteFloProjectManager manager = Robolectric.buildActivity(RiteFloProjectManager.class).setup().get();
		manager.getListView().getChildAt(0).findViewById(R.id.gravityButton).performClick();
		activity = Robolectric.buildActivity(GravityTabController.class, shadowOf(manager).getNextStartedActivity()).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The pipe name text is empty at first, so row leaves a trailing space after the project
		// name.
		assertEquals("Pipe Listing PROJECT: Site A ", row(screen, R.id.titleTextView, R.id.projectNameTextView, R.id.pipeNameTextView));
		addPipe("North", 100, 4, 1);
		// Once the pipe is added and selected, the header shows it, with flows still n/a.
		assertEquals("PIPE: North 8\" PVC 1.0% n/a n/a n/a", row(screen, R.id.pipeNameTextView, R.id.materialTextView,
				R.id.slopeTextView, R.id.minFlowTextView, R.id.medianFlowTextView, R.id.maxFlowTextView));
		addInspection(R.id.threeQuarterLevelButton, false);
		addInspection(R.id.fullLevelButton, false);
		// The three-quarter and full flows are 625.82 and 686.29; their mean, 656.055, shows as
		// 656.1, and all three are shown to one decimal.
		assertEquals("Inspection Listing 625.8 gpm 656.1 gpm 686.3 gpm", row(screen, R.id.titleTextView, R.id.minFlowTextView,
				R.id.medianFlowTextView, R.id.maxFlowTextView));
	}

	// ---- the user's steps ----

	private void addPipe(String name, int slope, int materialSteps, int diameterSteps) {
		// slope is in hundredths of a percent, and each step turns its wheel one item from where
		// the dialog opens; job23 shows 4 material steps giving PVC and 1 diameter step giving 8
		// inch.
		list("Tab1");
		// Tapping add opens the pipe editor dialog, found below by its fragment tag.
		activity.getSupportFragmentManager().findFragmentByTag("Tab1").getView().findViewById(R.id.add_button).performClick();
		idle();
		View v = dialogView("fragment_edit_pipe");
		((EditText) v.findViewById(R.id.pipeNameEditText)).setText(name);
		// The bar to one step off, then the step button.
		((SeekBar) v.findViewById(R.id.seekBar)).setProgress(slope + 1);
		// Example: slope 100 sets the bar to 101, and this tap brings it back to 100.
		v.findViewById(R.id.seekLowerButton).performClick();
		for (int i = 0; i < materialSteps; i++) {
			tapBottomRow(v.findViewById(R.id.materialPicker));
		}
		for (int i = 0; i < diameterSteps; i++) {
			tapBottomRow(v.findViewById(R.id.diameterPicker));
		}
		// Done saves the pipe; idling runs whatever the dialog posted before the caller reads the
		// screens.
		v.findViewById(R.id.doneButton).performClick();
		idle();
	}

	/** Adds an inspection of the selected pipe with a level button, or else the bar, date, time and photo. */
	private File addInspection(int levelButton, boolean withPhoto) {
		// Switches to Tab2 so its fragment's view, with the add button, is in place.
		list("Tab2");
		activity.getSupportFragmentManager().findFragmentByTag("Tab2").getView().findViewById(R.id.add_button).performClick();
		idle();
		View v = dialogView("fragment_edit_inspection");
		// The new inspection belongs to whichever pipe is selected at that moment.
		if (levelButton != 0) {
			v.findViewById(levelButton).performClick();
		} else {
			// A touch 30 % down the bar (about 74 %) snaps to 75 % when released.
			View bar = v.findViewById(R.id.verticalSeekBar);
			touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 0.3f);
			touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 0.3f);
			v.findViewById(R.id.dateButton).performClick();
			// The latest dialog is the picker the date button just opened.
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months count from zero, so month 0 is the first month.
			date.updateDate(2024, 0, 15);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			v.findViewById(R.id.timeButton).performClick();
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(9, 30);
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		// Stays null when no photo is taken.
		File photo = null;
		if (withPhoto) {
			photo = takePhoto(v);
		}
		v.findViewById(R.id.doneButton).performClick();
		idle();
		return photo;
	}

	/** The host plays the camera: it writes a JPEG where the intent asks and answers RESULT_OK. */
	private File takePhoto(View dialog) {
		dialog.findViewById(R.id.cameraButton).performClick();
		// The camera intent is started for a result, so it is read from the for-result queue.
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The file is written where EXTRA_OUTPUT points, as a real camera app would.
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap picture = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF336699);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// RESULT_OK with null data: the picture is already in the file.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		idle();
		return file;
	}

	/** Long-presses a row and picks the context menu item at index; returns that item. */
	private MenuItem contextMenu(ListView list, int position, int index) {
		// Fails at once if the row offers no context menu.
		assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The item is read before the click so that its title can be returned and checked.
		MenuItem item = (MenuItem) menu.getListView().getAdapter().getItem(index);
		shadowOf(menu).clickOnItem(index);
		idle();
		return item;
	}

	private static void tapBottomRow(View wheel) {
		// Three rows: a tap on the bottom one moves the wheel one item on.
		touch(wheel, MotionEvent.ACTION_DOWN, wheel.getHeight() * 5f / 6);
		touch(wheel, MotionEvent.ACTION_UP, wheel.getHeight() * 5f / 6);
	}

	private static void touch(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	// ---- what the screens show and store ----

	private void assertFlows(double min, double median, double max) {
		float[] flows = pipeFlows();
		assertEquals(min, flows[0], 1e-3);
		assertEquals(median, flows[1], 1e-3);
		assertEquals(max, flows[2], 1e-3);
	}

	private float[] pipeFlows() {
		// Reads the first pipe row, so tests using this keep the pipe of interest first.
		Cursor c = DatabaseAccess.getInstance(activity).findGravityPipe(list("Tab1").getItemIdAtPosition(0));
		return new float[] {c.getFloat(c.getColumnIndexOrThrow("min_flow")), c.getFloat(c.getColumnIndexOrThrow("median_flow")),
				c.getFloat(c.getColumnIndexOrThrow("max_flow"))};
	}

	private String summaryText(View summary) {
		android.view.ViewGroup report = (android.view.ViewGroup) summary.findViewById(R.id.linearLayout);
		// The last child is the report text; job26 expects the photo's title and image before it.
		return ((TextView) report.getChildAt(report.getChildCount() - 1)).getText().toString();
	}

	private TabHost tabs() {
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}

	private ListView list(String tag) {
		// Example: "Tab2" gives the substring "2" and so index 1.
		int tab = Integer.parseInt(tag.substring(3)) - 1;
		if (tabs().getCurrentTab() != tab) {
			tabs().setCurrentTab(tab);
		}
		// Idles even when no switch was needed, so pending fragment work runs before the list is
		// read.
		idle();
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
	}

	private View dialogView(String tag) {
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
	}

	private boolean checked(ListView list, int position) {
		android.graphics.drawable.Drawable mark = ((android.widget.ImageView) list.getChildAt(position).findViewById(R.id.checkMarkImageView)).getDrawable();
		// A row counts as checked when its mark was created from check_buttonless_off.
		return shadowOf(mark).getCreatedFromResId() == R.drawable.check_buttonless_off;
	}

	private static String row(View parent, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// Joins texts with single spaces; an empty text still adds its separator, which gives
			// trailing spaces.
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) parent.findViewById(id)).getText());
		}
		return sb.toString();
	}

	/** The host's media scanner, which a camera intent for a target below R passes its file to. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The other provider methods do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static void idle() {
		// Runs main looper work due within the next 2 s, so delayed posts fire as well.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
