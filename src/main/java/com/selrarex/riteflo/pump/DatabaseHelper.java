/*
 * Defines the SQLite file rite_flo_data.db at schema version 1, its seven tables and a seed
 * project. A project owns one row in each of four tool tables through project_id; a gravity tool
 * owns gravity pipes, and each pipe owns inspections. All these links cascade on delete, so
 * removing a project clears its whole tree once onOpen has switched foreign keys on. onUpgrade
 * throws the data away and rebuilds through onCreate.
 */
package com.selrarex.riteflo.pump;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * A null factory gives default cursors; raising the version number 1 is what makes existing
	 * installs run onUpgrade.
	 */
	DatabaseHelper(Context context){ 
		super(context, "rite_flo_data.db", null, 1); 

	} 

	/**
	 * Runs each time the database is opened, outside onCreate's transaction, where the pragma
	 * takes effect; the ON DELETE CASCADE clauses below then remove a deleted row's children.
	 */
	@Override
	public void onOpen(SQLiteDatabase database) {
		if(!database.isReadOnly()) {
			// Enable foreign key constraints
			database.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * Runs only when the database file does not yet exist, so schema edits here reach existing
	 * installs only through a version bump and onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) { 
		// The active_* flags start at 0; GravityPipeSelectorForImport sets active_pump_tool to 1
		// after importing a flow. timestamp holds System.currentTimeMillis values.
		database.execSQL("CREATE TABLE project (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"name TEXT DEFAULT 'New Project'," +
				"timestamp INTEGER," +
				"active_gravity_tool INTEGER DEFAULT 0, " +
				"active_pipe_tool INTEGER DEFAULT 0, " +
				"active_pump_tool INTEGER DEFAULT 0, " +
				"active_tdh_tool INTEGER DEFAULT 0" +
				");"); 
		// The defaults match Launcher's first-run preferences: actual diameter 3.86 shown as 4, C
		// factor 125, Aluminum, diameter pointer 1 and material pointer 0.
		database.execSQL("CREATE TABLE pipe_tool (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"actual_diameter REAL DEFAULT 3.86," +
				"cost_per_kwh REAL DEFAULT 0.12," +
				"c_factor INTEGER DEFAULT 125," +
				"diameter_picker_pointer INTEGER DEFAULT 1," +
				"display_diameter REAL DEFAULT 4.0," +
				"fittings_angle_count INTEGER DEFAULT 0," +
				"fittings_ball_hundred_count INTEGER DEFAULT 0," +
				"fittings_bell_count INTEGER DEFAULT 0," +
				"fittings_bfv_count INTEGER DEFAULT 0," +
				"fittings_check_count INTEGER DEFAULT 0," +
				"fittings_enlargement_count INTEGER DEFAULT 0," +
				"fittings_forty_five_count INTEGER DEFAULT 0," +
				"fittings_gate_count INTEGER DEFAULT 0," +
				"fittings_globe_count INTEGER DEFAULT 0," +
				"fittings_inward_pipe_count INTEGER DEFAULT 0," +
				"fittings_manifold_count INTEGER DEFAULT 0," +
				"fittings_ninety_count INTEGER DEFAULT 0," +
				"fittings_plug_count INTEGER DEFAULT 0," +
				"fittings_reducer_count INTEGER DEFAULT 0," +
				"fittings_return_bend_count INTEGER DEFAULT 0," +
				"fittings_roadramp_count INTEGER DEFAULT 0," +
				"fittings_screen_count INTEGER DEFAULT 0," +
				"fittings_square_count INTEGER DEFAULT 0," +
				"fittings_teebranch_count INTEGER DEFAULT 0," +
				"fittings_teeline_count INTEGER DEFAULT 0," +
				"fittings_total_count INTEGER DEFAULT 0," +
				"flow_rate REAL DEFAULT 0," +
				"material TEXT DEFAULT 'Aluminum'," +
				"material_picker_pointer INTEGER DEFAULT 0," +
				"pipe_length REAL DEFAULT 0," +
				"pumping_hours REAL DEFAULT 0," +
				"project_id INTEGER," +
				"FOREIGN KEY(project_id) REFERENCES project(_id) ON DELETE CASCADE" +
				");"); 
		// Holds one set of pipe columns twice, prefixed suction_ and discharge_, with the same
		// defaults as pipe_tool. Side-specific extras are pressure head and static discharge for
		// discharge, and altitude and head for suction.
		database.execSQL("CREATE TABLE tdh_tool (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"discharge_actual_diameter REAL DEFAULT 3.86," +
				"discharge_c_factor INTEGER DEFAULT 125," +
				"discharge_diameter_picker_pointer INTEGER DEFAULT 1," +
				"discharge_display_diameter REAL DEFAULT 4.0," +
				"discharge_fittings_angle_count INTEGER DEFAULT 0," +
				"discharge_fittings_ball_hundred_count INTEGER DEFAULT 0," +
				"discharge_fittings_bell_count INTEGER DEFAULT 0," +
				"discharge_fittings_bfv_count INTEGER DEFAULT 0," +
				"discharge_fittings_check_count INTEGER DEFAULT 0," +
				"discharge_fittings_enlargement_count INTEGER DEFAULT 0," +
				"discharge_fittings_forty_five_count INTEGER DEFAULT 0," +
				"discharge_fittings_gate_count INTEGER DEFAULT 0," +
				"discharge_fittings_globe_count INTEGER DEFAULT 0," +
				"discharge_fittings_inward_pipe_count INTEGER DEFAULT 0," +
				"discharge_fittings_manifold_count INTEGER DEFAULT 0," +
				"discharge_fittings_ninety_count INTEGER DEFAULT 0," +
				"discharge_fittings_plug_count INTEGER DEFAULT 0," +
				"discharge_fittings_reducer_count INTEGER DEFAULT 0," +
				"discharge_fittings_return_bend_count INTEGER DEFAULT 0," +
				"discharge_fittings_roadramp_count INTEGER DEFAULT 0," +
				"discharge_fittings_screen_count INTEGER DEFAULT 0," +
				"discharge_fittings_square_count INTEGER DEFAULT 0," +
				"discharge_fittings_teebranch_count INTEGER DEFAULT 0," +
				"discharge_fittings_teeline_count INTEGER DEFAULT 0," +
				"discharge_fittings_total_count INTEGER DEFAULT 0," +
				"discharge_flow_rate REAL DEFAULT 0," +
				"discharge_material TEXT DEFAULT 'Aluminum'," +
				"discharge_material_picker_pointer INTEGER DEFAULT 0," +
				"discharge_pipe_length REAL DEFAULT 0," +
				"discharge_pressure_head REAL DEFAULT 0," +
				"discharge_static_discharge REAL DEFAULT 0," +
				"suction_actual_diameter REAL DEFAULT 3.86," +
				"suction_altitude REAL DEFAULT 0," +
				"suction_c_factor INTEGER DEFAULT 125," +
				"suction_diameter_picker_pointer INTEGER DEFAULT 1," +
				"suction_display_diameter REAL DEFAULT 4.0," +
				"suction_fittings_angle_count INTEGER DEFAULT 0," +
				"suction_fittings_ball_hundred_count INTEGER DEFAULT 0," +
				"suction_fittings_bell_count INTEGER DEFAULT 0," +
				"suction_fittings_bfv_count INTEGER DEFAULT 0," +
				"suction_fittings_check_count INTEGER DEFAULT 0," +
				"suction_fittings_enlargement_count INTEGER DEFAULT 0," +
				"suction_fittings_forty_five_count INTEGER DEFAULT 0," +
				"suction_fittings_gate_count INTEGER DEFAULT 0," +
				"suction_fittings_globe_count INTEGER DEFAULT 0," +
				"suction_fittings_inward_pipe_count INTEGER DEFAULT 0," +
				"suction_fittings_manifold_count INTEGER DEFAULT 0," +
				"suction_fittings_ninety_count INTEGER DEFAULT 0," +
				"suction_fittings_plug_count INTEGER DEFAULT 0," +
				"suction_fittings_reducer_count INTEGER DEFAULT 0," +
				"suction_fittings_return_bend_count INTEGER DEFAULT 0," +
				"suction_fittings_roadramp_count INTEGER DEFAULT 0," +
				"suction_fittings_screen_count INTEGER DEFAULT 0," +
				"suction_fittings_square_count INTEGER DEFAULT 0," +
				"suction_fittings_teebranch_count INTEGER DEFAULT 0," +
				"suction_fittings_teeline_count INTEGER DEFAULT 0," +
				"suction_fittings_total_count INTEGER DEFAULT 0," +
				"suction_flow_rate REAL DEFAULT 0," +
				"suction_material TEXT DEFAULT 'Aluminum'," +
				"suction_material_picker_pointer INTEGER DEFAULT 0," +
				"suction_head REAL DEFAULT 0," +
				"suction_pipe_length REAL DEFAULT 0," +
				"project_id INTEGER," +
				"FOREIGN KEY(project_id) REFERENCES project(_id) ON DELETE CASCADE" +
				");"); 
		// flow_rate_condition is written by GravityPipeSelectorForImport from a pipe's max_flow;
		// selected_pump_model and selected_pump_type have no default and start as NULL.
		database.execSQL("CREATE TABLE pump_tool (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"flow_rate_condition REAL DEFAULT 0," +
				"fuel_costs REAL DEFAULT 0," +
				"npsha_condition REAL DEFAULT 0," +
				"operating_hours REAL DEFAULT 0," +
				"selected_pump_model TEXT," +
				"selected_pump_type TEXT," +
				"solids_condition INTEGER DEFAULT 0," +
				"sound_condition INTEGER DEFAULT 0," +
				"tdh_condition REAL DEFAULT 0," +
				"water_condition INTEGER DEFAULT 0," +
				"project_id INTEGER," +
				"FOREIGN KEY(project_id) REFERENCES project(_id) ON DELETE CASCADE" +
		");");
		
		// Gravity Tool has many gravity pipes.
		database.execSQL("CREATE TABLE gravity_tool (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"selected_pipe_timestamp INTEGER DEFAULT -1," +
				"project_id INTEGER," +
				"FOREIGN KEY(project_id) REFERENCES project(_id) ON DELETE CASCADE" +
		");");
		
		// GravityPipe has many inspections.
		database.execSQL("CREATE TABLE gravity_pipe (" + 
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"max_flow REAL DEFAULT -1," +
				"median_flow REAL DEFAULT -1," +
				"min_flow REAL DEFAULT -1," +
				"pipe_angle REAL DEFAULT 0.33," +
				"pipe_diameter_pointer INTEGER DEFAULT 1," +
				"pipe_actual_diameter REAL DEFAULT 10," +
				"pipe_display_diameter REAL DEFAULT 10," +
				"pipe_name TEXT DEFAULT 'new pipe'," +
				"mannings_value REAL DEFAULT 0.01," +
				"pipe_material TEXT DEFAULT 'Clay'," +
				"pipe_material_pointer INTEGER DEFAULT 1," +
				"selected_inspection_timestamp INTEGER," +
				"timestamp INTEGER," +
				"gravity_tool_id INTEGER," +
				"FOREIGN KEY(gravity_tool_id) REFERENCES gravity_tool(_id) ON DELETE CASCADE" +
		");");
		
		// Inspections sit under gravity_pipe, which sits under gravity_tool, so deleting a project
		// cascades down three levels. A gravity_pipe's flow columns default to -1, and
		// GravityPipeSelectorForImport skips a pipe whose max_flow is still -1. Each inspection
		// stores its thumbnail inline as a BLOB but keeps only a file name for the large image,
		// and its observed_water_level starts at 50.
		database.execSQL("CREATE TABLE inspections (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"creation_timestamp INTEGER," +
				"estimated_water_flow REAL DEFAULT 0," +
				"inspection_thumbnail_image BLOB," +
				"observed_water_level INTEGER DEFAULT 50," +
				"inspection_timestamp INTEGER," +
				"gravity_pipe_id INTEGER," +
				"large_image_filename TEXT," +
				"FOREIGN KEY(gravity_pipe_id) REFERENCES gravity_pipe(_id) ON DELETE CASCADE" +
		");");
		
		/**
		 * Setup a new tool-group for standalone mode.
		 */
		// Initialize default RiteFLo tool-works group.
		database.execSQL("INSERT or replace INTO project (name, timestamp) VALUES('Standalone Mode'," + 
				System.currentTimeMillis() + ")");
		// project_id 1 assumes the Standalone Mode row above was the first insert into a new,
		// empty project table, so AUTOINCREMENT gave it _id 1.
		database.execSQL("INSERT or replace INTO pipe_tool (project_id) VALUES(1)");
		// Each seeded tool row sets only project_id, so every other column takes its default,
		// giving the standalone project the same starting values as a project made in
		// RiteFloProjectEditor.
		database.execSQL("INSERT or replace INTO tdh_tool (project_id) VALUES(1)");
		database.execSQL("INSERT or replace INTO pump_tool (project_id) VALUES(1)");
		// The gravity tool starts with no pipes, so the import list for the standalone project is
		// empty until pipes are added.
		database.execSQL("INSERT or replace INTO gravity_tool (project_id) VALUES(1)");
	} 

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,int newVersion) {
		// Every upgrade, whatever the old and new version numbers, drops all seven tables. All
		// user projects, tools, pipes and inspections are lost, and only the seeded standalone
		// project comes back.
		database.execSQL("DROP TABLE IF EXISTS project");
		database.execSQL("DROP TABLE IF EXISTS pipe_tool");
		database.execSQL("DROP TABLE IF EXISTS tdh_tool");
		database.execSQL("DROP TABLE IF EXISTS pump_tool");
		database.execSQL("DROP TABLE IF EXISTS gravity_tool");
		database.execSQL("DROP TABLE IF EXISTS gravity_pipe");
		database.execSQL("DROP TABLE IF EXISTS inspections");
		// Rebuilding through onCreate keeps the schema and seed rows identical to a fresh install.
		onCreate(database);
	} 
}
