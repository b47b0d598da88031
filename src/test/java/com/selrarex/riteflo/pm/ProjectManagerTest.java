/*
 * Drives the project list screen as the launcher opens it, seeding projects and tool rows straight
 * through DatabaseAccess and then checking what the list shows and what it starts. Intents the
 * screen fires are caught through Robolectric shadows. Where the screen waits for a result, the
 * started editor is built from that intent and its result code is handed back with receiveResult.
 * The helpers open, save and longPress each end by idling the main looper, so the list has
 * reloaded before any assertion reads its rows.
 */
package com.selrarex.riteflo.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.activities.Launcher;
import com.selrarex.riteflo.activities.RiteFloProjectEditor;
import com.selrarex.riteflo.activities.RiteFloProjectManager;
import com.selrarex.riteflo.collections.GravityTabController;
import com.selrarex.riteflo.collections.PipeTabController;
import com.selrarex.riteflo.collections.PumpTabController;
import com.selrarex.riteflo.collections.TDHTabController;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 4 and 5: the project list from the launcher, its tool buttons, add, rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {

	/**
	 * Parallel arrays: index i pairs a row button with the tool word used to build its drawable
	 * names, so pipeButton goes with "pipe" and gravityButton with "gravity". The order also
	 * matches the screens array in the first test.
	 */
	private static final int[] BUTTONS = {R.id.pipeButton, R.id.tdhButton, R.id.pumpButton, R.id.gravityButton};
	private static final String[] TOOLS = {"pipe", "tdh", "pump", "gravity"};

	/**
	 * Clearing the static field makes the next getInstance in db() build a new DatabaseAccess
	 * instead of returning one a previous test left open.
	 */
	@Before
	public void freshDatabase() {
		// DatabaseAccess keeps one open database for the process; each test starts on its own.
		ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
	}

	@Test
	public void listsProjectsButTheFirstWithButtonsOpeningEachTool() {
		// Bravo is inserted before Alpha, yet Alpha is expected in row 0, so the check cannot pass
		// merely by insertion order.
		db().insertProject("Bravo", 1);
		long alpha = db().insertProject("Alpha", 2);
		// The four tool rows the editor gives a new project, so that each tool can open on it.
		db().insertPipeTool(alpha);
		db().insertTdhTool(alpha);
		db().insertPumpTool(alpha);
		db().insertGravityTool(alpha);
		// open idles the main looper, so both rows are laid out by the time getChildCount counts
		// them.
		RiteFloProjectManager manager = open().get();
		ListView list = manager.getListView();
		assertEquals(2, list.getChildCount());
		assertEquals("Alpha", name(list, 0));
		assertEquals("Bravo", name(list, 1));
		Class<?>[] screens = {PipeTabController.class, TDHTabController.class, PumpTabController.class, GravityTabController.class};
		for (int i = 0; i < 4; i++) {
			// Every click is on row 0, Alpha's row; each tool intent must carry Alpha's row id
			// under "_id", the key the tool rows above were inserted with.
			list.getChildAt(0).findViewById(BUTTONS[i]).performClick();
			Intent tool = shadowOf(manager).getNextStartedActivity();
			assertEquals(screens[i].getName(), tool.getComponent().getClassName());
			assertEquals(alpha, tool.getLongExtra("_id", -1));
			// Building the tool from the caught intent and checking it is not finishing shows that
			// the tool accepted the project id and stayed open.
			assertFalse(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), tool).setup().get().isFinishing());
		}
	}

	@Test
	public void buttonsTurnColouredWhenTheirToolIsInUse() {
		long a = db().insertProject("A", 1);
		long b = db().insertProject("B", 2);
		ActivityController<RiteFloProjectManager> manager = open();
		// Each string is one row, with one state per button in BUTTONS order; with no flags set,
		// every button of both rows uses its "bw" drawable.
		assertColours(manager.get().getListView(), "bw bw bw bw", "bw bw bw bw");
		// The tools set these flags while the manager waits behind them; it reloads on return.
		db().updateProjectInt(a, "active_pipe_tool", 1);
		db().updateProjectInt(a, "active_pump_tool", 1);
		db().updateProjectInt(b, "active_tdh_tool", 1);
		db().updateProjectInt(b, "active_gravity_tool", 1);
		// Pausing and resuming stands in for coming back from a tool; idling then lets the
		// reloaded list rebind its rows before the colours are read.
		manager.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Row A had pipe and pump set and row B had tdh and gravity, so the two expected strings
		// alternate small and bw in opposite phase.
		assertColours(manager.get().getListView(), "small bw small bw", "bw small bw small");
	}

	@Test
	public void addRenameAndDeleteAProject() {
		long alpha = db().insertProject("Alpha", 1);
		RiteFloProjectManager manager = open().get();
		ListView list = manager.getListView();

		// The add button starts the editor for a result; save picks up that request, checks the
		// editor shows "New Project" and types the new name.
		manager.findViewById(R.id.add_button).performClick();
		save(manager, "New Project", "Pump Station");
		assertEquals(2, list.getChildCount());
		assertEquals("Pump Station", name(list, 1));
		// The new project is row 1, after Alpha; its list item id is its project row id, which is
		// then used to look up the tool rows the editor created.
		long id = list.getItemIdAtPosition(1);
		// One row in each tool table: pipe_tool, tdh_tool, pump_tool, gravity_tool.
		Cursor[] tools = {db().findPipeTool(id), db().findTdhToolDetails(id), db().findPumpTool(id), db().findGravityTool(id)};
		for (Cursor tool : tools) {
			assertEquals(1, tool.getCount());
		}
		// A gravity pipe with one inspection, in the new project's gravity tool.
		long pipe = db().insertGravityPipe(1, tools[3].getLong(tools[3].getColumnIndexOrThrow("_id")));
		long inspection = db().insertInspection(1, pipe);

		// Edit Project starts the editor again for a result; this time the request must carry the
		// project's id, which save returns the intent for.
		longPress(manager, list, 1, "Edit Project");
		assertEquals(id, save(manager, "Pump Station", "Lift Station").getLongExtra("_id", -1));
		assertEquals("Lift Station", name(list, 1));

		// After the delete only Alpha remains, and it keeps its own id, which shows that the right
		// row went.
		longPress(manager, list, 1, "Delete Project");
		assertEquals(1, list.getChildCount());
		assertEquals(alpha, list.getItemIdAtPosition(0));
		assertEquals(0, db().findProject(id).getCount());
		// Its tool rows, its gravity pipe and that pipe's inspection are deleted with it.
		Cursor[] gone = {db().findPipeTool(id), db().findTdhToolDetails(id), db().findPumpTool(id), db().findGravityTool(id), db().findGravityPipe(pipe), db().findInspection(inspection)};
		for (Cursor row : gone) {
			assertEquals(0, row.getCount());
		}
	}

	/**
	 * Always fetched through the application context, so after freshDatabase the first call opens
	 * a new database and later calls in the same test share it.
	 */
	private static DatabaseAccess db() {
		return DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Launcher's project manager button, then the screen it starts. */
	private static ActivityController<RiteFloProjectManager> open() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.launch_project_manager).performClick();
		ActivityController<RiteFloProjectManager> manager =
				Robolectric.buildActivity(RiteFloProjectManager.class, shadowOf(launcher).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return manager;
	}

	private static String name(ListView list, int row) {
		// R.id.text1 here is the app's own id in the row layout, not android.R.id.text1.
		return ((TextView) list.getChildAt(row).findViewById(R.id.text1)).getText().toString();
	}

	private static void assertColours(ListView list, String... rows) {
		for (int r = 0; r < rows.length; r++) {
			String[] states = rows[r].split(" ");
			for (int i = 0; i < 4; i++) {
				View button = list.getChildAt(r).findViewById(BUTTONS[i]);
				// Example: state "small" for tool index 0 resolves drawable launch_pipe_small; the
				// button's background must have been created from exactly that resource id, and
				// the message names the tool and the row if not.
				int expected = button.getResources().getIdentifier("launch_" + TOOLS[i] + "_" + states[i], "drawable", "com.selrarex.riteflo");
				assertEquals(TOOLS[i] + " of row " + r, expected, shadowOf(button.getBackground()).getCreatedFromResId());
			}
		}
	}

	/** The editor the manager started for a result: checks the name it shows, types another, saves. */
	private static Intent save(RiteFloProjectManager manager, String shown, String typed) {
		// Precondition: the manager's last start was for a result; otherwise there is no request
		// to take.
		Intent request = shadowOf(manager).getNextStartedActivityForResult().intent;
		RiteFloProjectEditor editor = Robolectric.buildActivity(RiteFloProjectEditor.class, request).setup().get();
		EditText name = editor.findViewById(R.id.pipeNameEditText);
		assertEquals(shown, name.getText().toString());
		name.setText(typed);
		editor.findViewById(R.id.confirm).performClick();
		// Only a finishing editor has set its result, so this guards the result code passed on
		// next.
		assertTrue(editor.isFinishing());
		// The data is null, so the manager must act on the result code alone and reload from the
		// database.
		shadowOf(manager).receiveResult(request, shadowOf(editor).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	/** Holds a finger on the row's name until its context menu opens, then picks the item. */
	private static void longPress(RiteFloProjectManager manager, ListView list, int row, String item) {
		int[] at = new int[2];
		// Window coordinates match what dispatchTouchEvent on the decor view expects; the 5 pixel
		// offset puts the touch inside the name rather than on its edge.
		list.getChildAt(row).findViewById(R.id.text1).getLocationInWindow(at);
		View window = manager.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// Advancing the clock by the tap timeout plus the long-press timeout lets the pending
		// long-press callback run while the finger is still down, so ACTION_UP comes after the
		// context menu has opened instead of counting as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		// The open context menu is only reachable through the window's private field; null means
		// the long press did not register.
		Menu menu = ReflectionHelpers.getField(manager.getWindow(), "mContextMenu");
		assertNotNull("no context menu", menu);
		for (int i = 0; i < menu.size(); i++) {
			// Items are matched by visible title; if none matches, nothing runs and the later
			// assertions fail instead.
			if (menu.getItem(i).getTitle().equals(item)) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
