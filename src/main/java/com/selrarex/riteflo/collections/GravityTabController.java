/*
 * Activity that holds three tabs for a pipe listing, an inspection listing and a summary, each
 * backed by a fragment created on first use. On tablet layouts it also shows a header with project
 * and selected-pipe details read through DatabaseAccess. onCreate resolves rowId from saved state
 * or intent extras, builds the number formats, sets the layout, calls setupTabs and then selects
 * the saved or first tab through onTabChanged. onTabChanged swaps fragments by tag using tabMap
 * and currentTab. updateDetails depends on flowFormat and rowId being set in onCreate first.
 */
package com.selrarex.riteflo.collections;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.discharge.InspectionListFragment;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class GravityTabController extends
		FragmentActivity implements
		TabHost.OnTabChangeListener {

	private TabHost tabHost;
	/**
	 * Maps tab tag to TabInfo. Tags here must match the ones given to newTabSpec, or onTabChanged
	 * finds nothing.
	 */
	private HashMap<String, TabInfo> tabMap = new HashMap<String, TabInfo>();
	/**
	 * Tab whose fragment is currently attached. It stays null until the first onTabChanged, so the
	 * first switch detaches nothing.
	 */
	private TabInfo currentTab;
	private TextView minFlowView, maxFlowView, pipeNameView, medianFlowView,
			slopeView, materialView, projectNameView;
	private DecimalFormat flowFormat, wholeFlowFormat;
	/**
	 * Values from the selected pipe row, where -1 means no value and is shown as "n/a".
	 */
	private float minFlow, maxFlow, medianFlow, pipeAngle;
	/**
	 * Index of the current tab (0, 1 or 2 for Tab1 to Tab3), kept in step by onTabChanged.
	 */
	private int selectedTabIndex;
	/**
	 * Record id passed to every tab fragment as "_id". It is a Long so it can be null until an id
	 * is found.
	 */
	private Long rowId;

	public GravityTabController() {
		currentTab = null;
	}

	private void setupTabs(Bundle savedInstanceState) {
		android.content.res.Resources resources;
		Bundle args;

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		resources = getResources();
		// One Bundle is shared by all three TabInfo objects, so every fragment receives the same
		// "_id".
		args = new Bundle();
		args.putLong("_id", rowId);

		// Pipe Listing Tab
		TabInfo tabInfo = new TabInfo(
				this,
				"Tab1",
				com.selrarex.riteflo.discharge.GravityPipeListFragment.class,
				args);
		TabHost tabhost = tabHost;
		TabHost.TabSpec tab1Spec = tabHost.newTabSpec("Tab1").setIndicator("Pipe Listing", resources.getDrawable(R.drawable.ic_tab));

		// attachTab runs before the put so tabInfo.fragment already holds any fragment restored
		// under this tag, and onTabChanged then attaches it instead of creating a second one.
		attachTab(this, tabhost, tab1Spec, tabInfo);
		tabMap.put(tabInfo.tag, tabInfo);

		// Inspection Listing Tab
		TabInfo tabInfo2 = new TabInfo(this, "Tab2", InspectionListFragment.class,
				args);
		TabHost tabhost2 = tabHost;
		TabHost.TabSpec tab2Spec = tabHost.newTabSpec("Tab2").setIndicator(
				"Inspection Listing", resources.getDrawable(R.drawable.ic_tab));

		attachTab(this, tabhost2, tab2Spec, tabInfo2);
		tabMap.put(tabInfo2.tag, tabInfo2);

		// Summary Tab
		TabInfo tabInfo3 = new TabInfo(
				this,
				"Tab3",
				com.selrarex.riteflo.discharge.GravityResultsFragment.class,
				args);
		TabHost tabhost3 = tabHost;
		TabHost.TabSpec tab3Spec = tabHost.newTabSpec("Tab3").setIndicator(
				"Summary", resources.getDrawable(R.drawable.ic_tab));

		attachTab(this, tabhost3, tab3Spec, tabInfo3);
		tabMap.put(tabInfo3.tag, tabInfo3);

		// Restyles each indicator's title. This expects every indicator view to contain an
		// android.R.id.title TextView.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tabText = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);

			tabText.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/framd.ttf"));
			tabText.setTextSize(12.0f);
		}

		// Registered only after all tabs are added, so the automatic selection inside addTab does
		// not reach onTabChanged. onCreate selects the tab itself instead.
		tabHost.setOnTabChangedListener(this);
	}

	private static void attachTab(GravityTabController gravitytabcontroller,
			TabHost tabhost, android.widget.TabHost.TabSpec tabspec,
			TabInfo tabinfo) {
		tabspec.setContent(new TabContentFactory(
				Objects.requireNonNull(gravitytabcontroller),
				gravitytabcontroller));
		String s = tabspec.getTag();
		// After recreation the fragment manager may already hold a fragment for this tag.
		// Detaching it and executing at once leaves every tab hidden until onTabChanged attaches
		// one.
		tabinfo.fragment = gravitytabcontroller.getSupportFragmentManager().findFragmentByTag(s);
		// A fragment already restored for this tag is taken off screen first
		if (tabinfo.fragment != null && !tabinfo.fragment.isDetached()) {
			FragmentTransaction fragmenttransaction = gravitytabcontroller
					.getSupportFragmentManager().beginTransaction();
			fragmenttransaction.detach(tabinfo.fragment);
			fragmenttransaction.commit();
			gravitytabcontroller.getSupportFragmentManager().executePendingTransactions();
		}
		tabhost.addTab(tabspec);
	}

	public void updateDetails() {
		Cursor projectCursor, inspectionCursor;

		// The cursor is read without being moved, so findProject must return it positioned on the
		// row.
		projectCursor = DatabaseAccess.getInstance(this).findProject(rowId);
		startManagingCursor(projectCursor);

		projectNameView = (TextView) findViewById(R.id.projectNameTextView);
		String projectText = "PROJECT: "
				+ projectCursor.getString(projectCursor
						.getColumnIndexOrThrow("name"));
		projectNameView.setText(projectText);

		pipeNameView = (TextView) findViewById(R.id.pipeNameTextView);
		minFlowView = (TextView) findViewById(R.id.minFlowTextView);
		maxFlowView = (TextView) findViewById(R.id.maxFlowTextView);
		medianFlowView = (TextView) findViewById(R.id.medianFlowTextView);
		materialView = (TextView) findViewById(R.id.materialTextView);
		slopeView = (TextView) findViewById(R.id.slopeTextView);

		inspectionCursor = DatabaseAccess.getInstance(this).findGravityTool(rowId);
		startManagingCursor(inspectionCursor);

		// The tool row's "_id" and its selected_pipe_timestamp together locate the chosen pipe. A
		// timestamp of 0 or less means no pipe, and the else branch blanks every field.
		long projectID = inspectionCursor.getLong(inspectionCursor
				.getColumnIndexOrThrow("_id"));
		long pipeID = inspectionCursor.getLong(inspectionCursor
				.getColumnIndexOrThrow("selected_pipe_timestamp"));

		if (pipeID > 0) {
			Cursor inspectionCursor2 = DatabaseAccess.getInstance(this)
					.findGravityPipeByToolAndTimestamp(projectID, pipeID);
			startManagingCursor(inspectionCursor2);

			minFlow = inspectionCursor2.getFloat(inspectionCursor2
					.getColumnIndexOrThrow("min_flow"));
			maxFlow = inspectionCursor2.getFloat(inspectionCursor2
					.getColumnIndexOrThrow("max_flow"));
			medianFlow = inspectionCursor2.getFloat(inspectionCursor2
					.getColumnIndexOrThrow("median_flow"));
			pipeAngle = inspectionCursor2.getFloat(inspectionCursor2
					.getColumnIndexOrThrow("pipe_angle"));

			String pipeName = "PIPE: "
					+ inspectionCursor2
							.getString(inspectionCursor2
									.getColumnIndexOrThrow("pipe_name"));
			String pipeMaterial = inspectionCursor2
					.getString(inspectionCursor2
							.getColumnIndexOrThrow("pipe_material"));
			String pipeDiameter = inspectionCursor2
					.getString(inspectionCursor2
							.getColumnIndexOrThrow("pipe_display_diameter"));

			pipeNameView.setText(pipeName);
			// Diameter "8" and material "PVC" display as 8" PVC, and a pipe angle of 1.5 displays
			// as "1.5%".
			materialView.setText(pipeDiameter + "\" " + pipeMaterial);
			slopeView.setText(pipeAngle + "%");

			// flowFormat shows 1234.56 as "1,234.6 gpm" and 12.0 as "12 gpm".
			if (minFlow == -1) {
				minFlowView.setText("n/a");
			} else {
				minFlowView.setText(flowFormat.format(minFlow) + " gpm");
			}

			if (maxFlow == -1) {
				maxFlowView.setText("n/a");
			} else {
				maxFlowView.setText(flowFormat.format(maxFlow) + " gpm");
			}

			if (medianFlow == -1) {
				medianFlowView.setText("n/a");
			} else {
				medianFlowView.setText(flowFormat.format(medianFlow) + " gpm");
			}
			// Each cursor is unmanaged before it is closed, so the activity no longer tracks a
			// closed cursor.
			stopManagingCursor(inspectionCursor2);
			inspectionCursor2.close();
		} else {
			pipeNameView.setText(""); // Reset the pipe name text
			materialView.setText("");
			slopeView.setText("");
			minFlowView.setText("");
			maxFlowView.setText("");
			medianFlowView.setText("");
		}

		stopManagingCursor(projectCursor);
		projectCursor.close();
		stopManagingCursor(inspectionCursor);
		inspectionCursor.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Cursor projectCursor, inspectionCursor;

		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Saved state wins over the intent. The value stored by putLong comes back boxed, so the
		// Long cast holds.
		rowId = (savedInstanceState == null) ? null
				: (Long) savedInstanceState.getSerializable("_id");

		if (rowId == null) {
			Bundle extras = getIntent().getExtras();
			// The result is null only when there are no extras; extras without "_id" give 0.
			rowId = extras != null ? extras.getLong("_id") : null;
		}

		projectCursor = DatabaseAccess.getInstance(this)
				.findProject(rowId);
		startManagingCursor(projectCursor);
		inspectionCursor = DatabaseAccess.getInstance(this)
				.findGravityTool(rowId);
		startManagingCursor(inspectionCursor);

		// Both formats use US symbols with grouping. flowFormat keeps up to one decimal, and
		// wholeFlowFormat keeps none, so 1234.6 becomes "1,235".
		flowFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		if (flowFormat instanceof DecimalFormat) {
			flowFormat.setDecimalSeparatorAlwaysShown(false);
			flowFormat.setGroupingUsed(true);
			flowFormat.setMinimumFractionDigits(0);
			flowFormat.setMaximumFractionDigits(1);
		}
		wholeFlowFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		if (wholeFlowFormat instanceof DecimalFormat) {
			wholeFlowFormat.setDecimalSeparatorAlwaysShown(false);
			wholeFlowFormat.setGroupingUsed(true);
			wholeFlowFormat.setMinimumFractionDigits(0);
			wholeFlowFormat.setMaximumFractionDigits(0);
		}
		// The layout must be set before setupTabs, which looks up android.R.id.tabhost in it.
		setContentView(R.layout.gravity_tabs_layout);

		selectedTabIndex = 0;
		setupTabs(savedInstanceState);
		// Reselects the saved tab tag after recreation, or the first tab on a fresh start.
		if (savedInstanceState != null) {
			onTabChanged(savedInstanceState.getString("tab"));
		} else {
			onTabChanged("Tab1");
		}
		// The details header is filled only when the isTablet resource is true.
		if (getResources().getBoolean(R.bool.isTablet)) {
			updateDetails();
		}

		stopManagingCursor(inspectionCursor);
		inspectionCursor.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the id from the intent when it is still null.
		if (rowId == null) {
			Bundle extras = getIntent().getExtras();
			rowId = extras != null ? extras.getLong("_id") : null;
		}
		if (getResources().getBoolean(R.bool.isTablet)) {
			updateDetails();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// putLong unboxes rowId, so rowId must be non-null here.
		outState.putString("tab", tabHost.getCurrentTabTag());
		outState.putLong("_id", rowId);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onTabChanged(String tabId) {
		// An unknown tag gives null, which detaches the current fragment and leaves no tab
		// content.
		TabInfo newTab = tabMap.get(tabId);
		// Selecting the tab that is already current does nothing.
		if (currentTab != newTab) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (currentTab != null && currentTab.fragment != null) {
				ft.detach(currentTab.fragment);
			}
			if (newTab != null) {
				// The first visit instantiates the fragment with the shared args and adds it under
				// the tab tag, which is how attachTab finds it after recreation. Later visits only
				// reattach it.
				if (newTab.fragment == null) {
					newTab.fragment = Fragment.instantiate(this, newTab.fragmentClass
							.getName(), newTab.args);
					ft.add(R.id.realtabcontent,
							newTab.fragment, newTab.tag);
				} else {
					ft.attach(newTab.fragment);
				}
			}
			currentTab = newTab;
			ft.commit();
			// Runs the commit right away so the fragment switch is applied before this method
			// returns.
			getSupportFragmentManager().executePendingTransactions();

			boolean isTablet = getResources().getBoolean(R.bool.isTablet);

			// Maps the tag to selectedTabIndex and, on tablets, to the header title.
			if ("Tab1".equals(tabId)) {
				if (isTablet) {
					((TextView) findViewById(R.id.titleTextView))
							.setText("Pipe Listing");
				}
				selectedTabIndex = 0;
			} else if ("Tab2".equals(tabId)) {
				if (isTablet) {
					((TextView) findViewById(R.id.titleTextView))
							.setText("Inspection Listing");
				}
				selectedTabIndex = 1;
			} else if ("Tab3".equals(tabId)) {
				if (isTablet) {
					((TextView) findViewById(R.id.titleTextView))
							.setText("Summary");
				}
				selectedTabIndex = 2;
			}
		}
	}
}
