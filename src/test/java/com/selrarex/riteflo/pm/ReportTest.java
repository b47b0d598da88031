/*
 * Builds one project through the editor in setUp, then fills its tools by typing into their
 * screens as a user would, and checks the report e-mail that the project manager sends when the
 * project's row is tapped. Each tool screen is opened from the row's button in the live manager,
 * so every figure travels from tool screen to database to the manager's reload and into the report
 * text. The camera and media scanner are simulated, so the gravity inspection photo and the pump
 * chart are real JPEG files that the attachment checks read back. idle advances the main looper's
 * clock two seconds each time, so delayed posts from focus changes and dialogs run as well.
 */
package com.selrarex.riteflo.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.activities.RiteFloProjectEditor;
import com.selrarex.riteflo.activities.RiteFloProjectManager;
import com.selrarex.riteflo.collections.GravityTabController;
import com.selrarex.riteflo.collections.PipeTabController;
import com.selrarex.riteflo.collections.PumpTabController;
import com.selrarex.riteflo.collections.TDHTabController;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.gravity.GravityToolTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Job 6: tapping a project row e-mails a report of every tool in use, with the pump chart and the gravity photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

	/**
	 * Kept as a controller rather than an activity, so report can pause and resume it and make it
	 * reload after the tools have written.
	 */
	private ActivityController<RiteFloProjectManager> manager;

	@Before
	public void setUp() {
		// DatabaseAccess keeps one open database for the process; each test starts on its own.
		ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
		// The host has a camera, mounted storage and a media scanner; the photo task runs at once.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Registered under the authority "media", so media provider calls made during the test
		// reach GravityToolTest's MediaScanner.
		Robolectric.setupContentProvider(GravityToolTest.MediaScanner.class, "media");
		// Built with no intent, the editor creates a new project; Ranch is the only project these
		// tests make, so it is always the manager's row 0.
		RiteFloProjectEditor editor = Robolectric.buildActivity(RiteFloProjectEditor.class).setup().get();
		((EditText) editor.findViewById(R.id.pipeNameEditText)).setText("Ranch");
		editor.findViewById(R.id.confirm).performClick();
		// Built directly rather than from the launcher; setup plus idle leaves the Ranch row laid
		// out for tool and report.
		manager = Robolectric.buildActivity(RiteFloProjectManager.class).setup();
		idle();
	}

	@Test
	public void allFourToolsSendTheirFiguresWithTheChartAndThePhoto() throws Exception {
		PipeTabController pipe = tool(R.id.pipeButton, PipeTabController.class);
		// Aluminum 4" (3.86 in), 250 gal/min over 100 ft: 5.248 ft of pipe loss (see PipeToolTest).
		type(pipe.getWindow().getDecorView(), R.id.editField1, "250");
		type(pipe.getWindow().getDecorView(), R.id.editField2, "100");

		TDHTabController tdh = tool(R.id.tdhButton, TDHTabController.class);
		// Tab index 0 holds the suction inputs and index 2 the discharge inputs, which the report
		// lists under DISCHARGE INPUTS.
		View suction = tab(tdh, 0);
		type(suction, R.id.editField1, "5");
		type(suction, R.id.editField2, "100");
		type(tab(tdh, 2), R.id.editField1, "20");
		// No pipe lengths: no friction and no fixed allowances. TDH = suction head 5 + static 20 = 25 ft;
		// NPSHa = 33.746 - 5 = 28.746 ft; v = (100 * 0.1337 / 60) / (3.14159 * (3.86 / 24)^2) = 2.742 ft/s.

		PumpTabController pump = tool(R.id.pumpButton, PumpTabController.class);
		conditions(pump);
		choose(pump);

		GravityTabController gravity = tool(R.id.gravityButton, GravityTabController.class);
		// Tab1 of the gravity tool adds a pipe and Tab2 adds an inspection, which is where the
		// photo is taken.
		View dialog = add(gravity, "Tab1", "fragment_edit_pipe");
		((EditText) dialog.findViewById(R.id.pipeNameEditText)).setText("North");
		((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(101);
		dialog.findViewById(R.id.seekLowerButton).performClick(); // 1.00 %
		dialog.findViewById(R.id.doneButton).performClick();
		idle();
		dialog = add(gravity, "Tab2", "fragment_edit_inspection");
		dialog.findViewById(R.id.halfLevelButton).performClick();
		File photo = takePhoto(gravity, dialog);
		dialog.findViewById(R.id.doneButton).performClick();
		idle();

		Intent mail = report();
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith("This hydraulic estimate"));
		assertTrue(body, body.contains("RiteFlo Details for Project: Ranch\n"));
		// Figures print with at most one decimal: 5.248 ft shows as 5.2, 2.742 ft/s as 2.7 and
		// 28.746 ft as 28.7, while whole values such as 25 and 20 show no point.
		assertTrue(body, body.contains("FRICTION LOSS CALCULATOR\n------------------------\n"
				+ "Estimated Friction Loss and calculation results:\nPipe Loss (ft): 5.2\n"));
		assertTrue(body, body.contains("Flow Rate (gal/min): 250\nPipe Length (ft): 100\n"));
		assertTrue(body, body.contains("TDH (ft): 25\nVelocity (ft/s): 2.7\nSuction Head Loss (ft): 5\nNPSHA (ft): 28.7\n"));
		assertTrue(body, body.contains("DISCHARGE INPUTS:\nStatic Head (ft): 20\n"));
		assertTrue(body, body.contains("PUMP DATA\nModel: P3T100\n"));
		// This NPSHA is the 20 typed into the pump conditions, not the TDH tool's 28.7.
		assertTrue(body, body.contains("Duty Point: 250 gpm @ 40 ft\nNPSHA (ft): 20\n"));
		assertTrue(body, body.contains("Note: a chart illustrating the pump curve"));
		assertTrue(body, body.contains("GRAVITY FLOW LOGGER\n------------------------\n"
				+ "Estimated Flow and Gravity Inspection Results:\n\nPIPE: North\n"));
		assertTrue(body, body.contains("Note: a photo representing the inspection"));
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The chart is expected under a fixed name in a subfolder of the public Pictures
		// directory, reachable because setUp mounted external storage.
		File chart = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"RiteFlo Images/IMG_RiteFlo_Pump_Curve.jpg");
		// Attachment order is fixed: the chart comes before the photo.
		assertEquals(2, files.size());
		assertEquals(Uri.fromFile(chart), files.get(0));
		byte[] jpeg = Files.readAllBytes(chart.toPath());
		assertEquals((byte) 0xD8, jpeg[1]); // a JPEG: FF D8
		assertEquals(Uri.fromFile(photo), files.get(1));
	}

	@Test
	public void thePumpToolAloneSendsItsTextAndOnceAPumpIsChosenItsChart() throws Exception {
		PumpTabController pump = tool(R.id.pumpButton, PumpTabController.class);
		conditions(pump);
		Intent mail = report();
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("PUMP SELECTOR\n------------------------\nRiteFlo Pump Recommendation:\n\nNo Pump Selected\n\n"));
		// With only the pump tool in use, no other section and no attachment note appear, and with
		// no model chosen there is nothing to attach.
		assertFalse(body, body.contains("FRICTION LOSS") || body.contains("TDH CALCULATOR") || body.contains("GRAVITY") || body.contains("Note:"));
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
		// Chosen now: the chart goes to a picture folder nothing else has made yet.
		choose(pump);
		mail = report();
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model: P3T100\n"));
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, files.size());
		// The attachment is a file URI, so its path leads straight to the chart just written,
		// which must not be empty.
		assertTrue(new File(files.get(0).getPath()).length() > 0);
	}

	/** Back in the project manager, a tap on the project's row; the e-mail handed to the chooser. */
	private Intent report() {
		// Pause and resume make the manager reload the project after the tools wrote to it, the
		// same reload it gets when coming back from a tool.
		manager.pause().resume();
		idle();
		ListView list = manager.get().getListView();
		// A tap on row 0 triggers the report; the chooser wraps a SEND_MULTIPLE intent because
		// attachments travel as an EXTRA_STREAM list.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent chooser = shadowOf(manager.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		return mail;
	}

	/** The tool a button of the project's row opens. */
	private <T extends Activity> T tool(int button, Class<T> screen) {
		// Always row 0, the only project; the tool is built from the intent the button started, so
		// it gets the project's id.
		manager.get().getListView().getChildAt(0).findViewById(button).performClick();
		return Robolectric.buildActivity(screen, shadowOf(manager.get()).getNextStartedActivity()).setup().get();
	}

	/** Flow 250, TDH 40 and NPSHa 20, as typed in the pump tool's conditions. */
	private static void conditions(PumpTabController pump) {
		String[] values = {"250", "40", "20"};
		int[] fields = {R.id.editField1, R.id.editField2, R.id.editField3};
		for (int i = 0; i < 3; i++) {
			EditText field = pump.findViewById(fields[i]);
			// Each field takes focus before its text is set, as typing would; the done action on
			// the last field then makes the tool save.
			field.requestFocus();
			field.setText(values[i]);
		}
		((EditText) pump.findViewById(R.id.editField3)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	/** Ticks the three solids boxes and taps P3T100 in the full list. */
	private static void choose(PumpTabController pump) throws Exception {
		for (int box : new int[] {R.id.checkLowSolids, R.id.checkMediumSolids, R.id.checkHighSolids})
			pump.findViewById(box).performClick();
		// Tab index 1 holds the pump list; settle waits out its filtering both before and after
		// the switch to the full list.
		pump.tabHost.setCurrentTab(1);
		settle();
		pump.findViewById(R.id.segment_button_full_list).performClick();
		settle();
		ListView pumps = pump.findViewById(android.R.id.list);
		// populateItems lays out rows that Robolectric otherwise leaves unbuilt, so the click can
		// reach row 1.
		shadowOf(pumps).populateItems();
		shadowOf(pumps).performItemClick(1); // P3T100
		idle();
	}

	/** Types into a field, then moves the focus away, which saves it. */
	private static void type(View root, int id, String value) {
		EditText field = root.findViewById(id);
		field.requestFocus();
		field.setText(value);
		// Moving focus to firstLayout is what saves the field, on focus loss; the root passed in
		// must contain a view with that id.
		root.findViewById(R.id.firstLayout).requestFocus();
		idle();
	}

	private static View tab(TDHTabController tdh, int index) {
		tdh.tabHost.setCurrentTab(index);
		idle();
		// Fragment tags count from 1, so tab index 2 is the fragment tagged "Tab3"; its view
		// exists only after the tab switch has been idled.
		return tdh.getSupportFragmentManager().findFragmentByTag("Tab" + (index + 1)).getView();
	}

	/** The add button of a gravity tab; the dialog it opens. */
	private static View add(GravityTabController gravity, String tab, String dialog) {
		((TabHost) gravity.findViewById(android.R.id.tabhost)).setCurrentTab(Integer.parseInt(tab.substring(3)) - 1);
		idle();
		gravity.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.add_button).performClick();
		idle();
		// The dialog fragment is found by its tag, and its view holds the fields the test fills.
		return ((DialogFragment) gravity.getSupportFragmentManager().findFragmentByTag(dialog)).getView();
	}

	/** The host plays the camera: it writes a JPEG where the intent asks and answers RESULT_OK. */
	private static File takePhoto(FragmentActivity activity, View dialog) throws Exception {
		dialog.findViewById(R.id.cameraButton).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The tool picks the output file; the test writes there what a camera would.
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 800 by 600 bitmap compressed at quality 90 gives a valid JPEG file for the report
			// to attach.
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK with null data, as a camera that wrote to EXTRA_OUTPUT answers, tells the tool
		// the file is ready.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		idle();
		return file;
	}

	private static void settle() throws InterruptedException {
		// The pump list filters on its own thread and posts the result to the main thread.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static void idle() {
		// Runs everything due within the next two seconds of clock time, so delayed messages run
		// as well as those ready now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
