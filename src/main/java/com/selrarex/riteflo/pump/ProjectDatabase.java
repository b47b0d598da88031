/*
 * Wraps one writable SQLite database and offers insert, update, delete and query helpers for a
 * chain of tables. project rows own pipe_tool, tdh_tool, pump_tool and gravity_tool rows through
 * project_id; gravity_pipe rows point at a gravity tool through gravity_tool_id; and inspections
 * point at a pipe through gravity_pipe_id. The constructor only builds the helper, and open() must
 * run before any other call, because every method reads the db field it sets. Inserts return the
 * new row id, updates and deletes return whether any row changed, and queries hand back a Cursor
 * for the caller to read and close.
 */
package com.selrarex.riteflo.pump;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ProjectDatabase {
    	
	// ===========================================================
	// Fields
	// ===========================================================
	
	private final Context context; 
   
    /**
     * Source of the SQLiteDatabase handed out by open(); it is built once, in the constructor.
     */
    private DatabaseHelper dbHelper;
    /**
     * Null until open() is called; every query, insert, update and delete goes through it.
     */
    private SQLiteDatabase db;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public ProjectDatabase(Context ctx) 
    {
        this.context = ctx;
        // Creating the helper does not open the database; that waits for open().
        dbHelper = new DatabaseHelper(context);
    }
	
        
    /**
     * Returns this, so a caller can write new ProjectDatabase(ctx).open() and use the result
     * directly. Calling it again replaces db with whatever the helper returns at that point.
     */
    public ProjectDatabase open()
    {
        db = dbHelper.getWritableDatabase();
        return this;
    }
  
 	/**
 	 * Creates the pipe_tool row for a project with only project_id set. SQLiteDatabase.insert
 	 * returns the new row id, or -1 when the insert fails. The pipe_tool update and find methods
 	 * locate this row by the same project_id.
 	 */
 	public long insertPipeTool(long projectId) 
    {
    	ContentValues initialValues = new ContentValues();
        initialValues.put("project_id", projectId);

        return db.insert("pipe_tool", null, initialValues);
    }

    /**
     * The column argument names the column written. Every pipe_tool row with this
     * project_id is updated, and the result is true when at least one row changed.
     */
    public boolean updatePipeToolDouble(long projectId, String column, double value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        // The id is joined into the clause as text, so project 12 gives project_id=12.
        return db.update("pipe_tool", args, "project_id=" + projectId, null) > 0;
    }

    /**
     * Creates a gravity_pipe row under a gravity_tool _id, stamped with timeStamp;
     * findGravityPipeByToolAndTimestamp can find it again with the same two values.
     */
    public long insertGravityPipe( long timeStamp, long toolId) 
    {
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("timestamp", timeStamp);
    	initialValues.put("gravity_tool_id", toolId);
    	return db.insert("gravity_pipe", null, initialValues);
    	
    }
	
    /**
     * Writes one int column of the project row whose _id matches; column must name a column of
     * project. Returns true when a row changed.
     */
    public boolean updateProjectInt(long id, String column, int value) 
    {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("project", args, "_id=" + id, null) > 0;
    }
    /**
     * Adds a project with its name and timestamp and returns the new _id, or -1 on failure; each
     * tool row is added separately with that id as its project_id.
     */
    public long insertProject(String name, long timeStamp) 
    {
    	ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("timestamp", timeStamp);

        return db.insert("project", null, initialValues);
    }

    /**
     * Rewrites name and timestamp in one update, so a rename also refreshes the timestamp.
     */
    public boolean updateProjectNameAndTimestamp(long id, String name, long timeStamp) 
    {
        ContentValues args = new ContentValues();
        args.put("name", name);
        args.put("timestamp", timeStamp);
        return db.update("project", args, "_id=" + id, null) > 0;
    }

    /**
     * Uses the same match as the other pipe_tool updates: every row with this project_id gets the
     * string value.
     */
    public boolean updatePipeToolString(long projectId, String column, String value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("pipe_tool", args, "project_id=" + projectId, null) > 0;
    }

    /**
     * Stores a byte array in the named inspections column of the row with this _id; ContentValues
     * keeps a byte[] value as a blob.
     */
    public boolean updateInspectionBlob(long id, String column, byte[] value) 
    {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("inspections", args, "_id=" + id, null) > 0;
    }

    /**
     * Creates a tdh_tool row holding only project_id; the tdh_tool update and find methods match
     * on that project_id.
     */
    public long insertTdhTool(long projectId) 
    {
    	ContentValues initialValues = new ContentValues();
        initialValues.put("project_id", projectId);

        return db.insert("tdh_tool", null, initialValues);
    }

    /**
     * Starts an inspection under a gravity_pipe _id with only its creation time set; other columns
     * are written later by the updateInspection methods.
     */
    public long insertInspection( long creationTimeStamp, long pipeId)
    {
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("creation_timestamp", creationTimeStamp);
    	initialValues.put("gravity_pipe_id", pipeId);
    	return db.insert("inspections", null, initialValues);
    	
    }
    
    /**
     * Lists every project except the row with _id 1, ordered by name from A to Z, with its
     * timestamp and the active_ columns for the four tools. Unlike the single-row finds, this
     * cursor is returned unmoved, before its first row.
     */
    public Cursor listProjects() 
    {
    	return db.query("project", new String[] {"_id", "name",
                "timestamp", "active_gravity_tool", "active_pipe_tool", "active_pump_tool", "active_tdh_tool"}, "_id!= 1", null,
                null, null, "name ASC", null);
    }

    /**
     * Int version of the pipe_tool update, keyed on project_id.
     */
    public boolean updatePipeToolInt(long projectId, String column, int value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("pipe_tool", args, "project_id=" + projectId, null) > 0;
    }

    /**
     * Writes an int to the named tdh_tool column for this project's rows; returns false if the
     * project has no tdh_tool row.
     */
    public boolean updateTdhToolInt(long projectId, String column, int value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("tdh_tool", args, "project_id=" + projectId, null) > 0;
    }

    /**
     * Double version of the tdh_tool update, with the same project_id match.
     */
    public boolean updateTdhToolDouble(long projectId, String column, double value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("tdh_tool", args, "project_id=" + projectId, null) > 0;
    }

    /**
     * Float counterpart of updateTdhToolDouble: every tdh_tool row with this project_id.
     */
    public boolean updateTdhToolFloat(long projectId, String column, float value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        // Binds the id as the ? argument instead of joining it into the clause text; the rows
        // matched are the same.
        String[] whereArgs = new String[]{String.valueOf(projectId)};
        return db.update("tdh_tool", args, "project_id= ? ", whereArgs) > 0;
    }

    /**
     * String version of the tdh_tool update, keyed on project_id.
     */
    public boolean updateTdhToolString(long projectId, String column, String value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("tdh_tool", args, "project_id=" + projectId, null) > 0;
    }

    /**
     * Creates the pump_tool row for a project; the pump_tool update and find methods locate it by
     * project_id.
     */
    public long insertPumpTool(long projectId) 
    {
    	ContentValues initialValues = new ContentValues();
        initialValues.put("project_id", projectId);

        return db.insert("pump_tool", null, initialValues);
    }
    
	/**
	 * Finds the gravity_pipe row with this tool id and timestamp. For example, tool 4 and time
	 * 1000 give the clause gravity_tool_id=4 and timestamp=1000, and the distinct flag drops
	 * duplicate rows.
	 */
	public Cursor findGravityPipeByToolAndTimestamp(long toolId, long timeStamp) 
	{

 		Cursor cursor = db.query(true, "gravity_pipe", new String[] {"*"}, "gravity_tool_id" + "="+ toolId +" and "
 				+ "timestamp" + "=" + timeStamp, null, null, null, null, null);

		if ((cursor != null) )
        {
            // Puts the cursor on its first row. On an empty result, moveToFirst returns false and
            // the cursor stays empty, so the caller must check getCount() before reading a column.
            cursor.moveToFirst();
        }

 		
         return cursor;	
	}
    
    /**
     * Double update on pump_tool, matched by project_id.
     */
    public boolean updatePumpToolDouble(long projectId, String column, double value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("pump_tool", args, "project_id=" + projectId, null) > 0;
    }

    /**
     * Int update on pump_tool, matched by project_id.
     */
    public boolean updatePumpToolInt(long projectId, String column, int value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("pump_tool", args, "project_id=" + projectId, null) > 0;
    }

    /**
     * String update on pump_tool, matched by project_id.
     */
    public boolean updatePumpToolString(long projectId, String column, String value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("pump_tool", args, "project_id=" + projectId, null) > 0;
    }


    /**
     * Creates a gravity_tool row under a project. Unlike the other tools, its update methods take
     * the tool's own _id, which is the value returned here.
     */
    public long insertGravityTool(long projectId) 
    {
    	ContentValues initialValues = new ContentValues();
        initialValues.put("project_id", projectId);

        return db.insert("gravity_tool", null, initialValues);
	}
    
    /**
     * Finds the row by gravity_tool _id, not by project_id.
     */
    public boolean updateGravityToolDouble(long id, String column, double value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("gravity_tool", args, "_id=" + id, null) > 0;
    }
    
    /**
     * Matches the gravity_tool row by its own _id, like updateGravityToolDouble.
     */
    public boolean updateGravityToolLong(long id, String column, long value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        String[] whereArgs = new String[]{String.valueOf(id)};
        return db.update("gravity_tool", args, "_id= ? ", whereArgs) > 0;
    }

	/**
	 * The id is passed as a bound argument. The foreign keys delete the tool-table rows carrying
	 * this project_id along with it. Returns false when no row had this id.
	 */
	public boolean deleteProject(long projectId) 
	{
		String[] whereArgs= new String[]{String.valueOf(projectId)};
        return db.delete("project", "_id= ? ", whereArgs) > 0;
    }
	
    /**
     * Writes a string column of one gravity_pipe, matched by its _id.
     */
    public boolean updateGravityPipeString(long id, String column, String value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("gravity_pipe", args, "_id=" + id, null) > 0;
    }
    
    /**
     * Double version of the gravity_pipe update, matched by _id.
     */
    public boolean updateGravityPipeDouble(long id, String column, double value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("gravity_pipe", args, "_id=" + id, null) > 0;
    }

    /**
     * Int version of the gravity_pipe update, matched by _id.
     */
    public boolean updateGravityPipeInt(long id, String column, int value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("gravity_pipe", args, "_id=" + id, null) > 0;
    }
    
    /**
     * Long values such as timestamps are written here, with the _id bound as an argument.
     */
    public boolean updateGravityPipeLong(long id, String column, long value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        String[] whereArgs = new String[]{String.valueOf(id)};
        return db.update("gravity_pipe", args, "_id= ? ", whereArgs) > 0;
    }

	/**
	 * The foreign key deletes this pipe's inspections along with it.
	 */
	public boolean deleteGravityPipe(long pipeId) 
	{
		String[] whereArgs= new String[]{String.valueOf(pipeId)};
        return db.delete("gravity_pipe", "_id= ? ", whereArgs) > 0;
    }
	
	/**
	 * Removes one inspection by _id; returns false when no such row exists.
	 */
	public boolean deleteInspection(long inspectionId) 
	{
		String[] whereArgs= new String[]{String.valueOf(inspectionId)};
        return db.delete("inspections", "_id= ? ", whereArgs) > 0;
    }

    /**
     * Writes a double to the named column of one inspection.
     */
    public boolean updateInspectionDouble(long id, String column, double value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("inspections", args, "_id=" + id, null) > 0;
    }

    /**
     * Writes an int to the named column of one inspection.
     */
    public boolean updateInspectionInt(long id, String column, int value) {
        ContentValues args = new ContentValues();
        args.put(column, value);
        return db.update("inspections", args, "_id=" + id, null) > 0;
    }
    
	/**
	 * Removes every inspection of the pipe. It returns false when the pipe had none, which is not
	 * an error.
	 */
	public boolean deleteInspectionsByGravityPipe(long pipeId) 
	{
		String[] whereArgs= new String[]{String.valueOf(pipeId)};
        return db.delete("inspections", "gravity_pipe_id= ? ", whereArgs) > 0;
    }

	
	/**
	 * Reads the _id, name and timestamp of one project; the cursor is moved onto that row when it
	 * exists.
	 */
	public Cursor findProject(long projectId) 
	{

 		Cursor cursor = db.query(true, "project", new String[] {"_id", 
 								"name", "timestamp"}, "_id=" + projectId, 
 								null, null, null, null, null);

		if ((cursor != null) )
        {
            cursor.moveToFirst();
        }

 		
         return cursor;
		
	}


	/**
	 * Returns every column of the project's tdh_tool row, positioned on the first row if there is
	 * one.
	 */
	public Cursor findTdhTool(long projectId)
	{
		Cursor cursor = db.query(true, "tdh_tool", new String[] {"*"}, "project_id=" + projectId,
				null, null, null, null, null);

		if ((cursor != null) )
		{
			cursor.moveToFirst();
		}


		return cursor;

	}
	/**
	 * Returns every column of the project's pipe_tool row, positioned on the first row if there is
	 * one.
	 */
	public Cursor findPipeTool(long projectId)
	{
		Cursor cursor = db.query(true, "pipe_tool", new String[] {"*"}, "project_id=" + projectId,
				null, null, null, null, null);

		if ((cursor != null) )
		{
			cursor.moveToFirst();
		}


		return cursor;

	}
	/**
	 * Returns every column of the project's pump_tool row, positioned on the first row if there is
	 * one.
	 */
	public Cursor findPumpTool(long projectId)
	{
		Cursor cursor = db.query(true, "pump_tool", new String[] {"*"}, "project_id=" + projectId,
				null, null, null, null, null);

		if ((cursor != null) )
		{
			cursor.moveToFirst();
		}


		return cursor;

	}
	/**
	 * gravity_tool is found here by project_id, while its updates use _id; read _id from this
	 * cursor before calling them.
	 */
	public Cursor findGravityTool(long projectId)
	{
		Cursor cursor = db.query(true, "gravity_tool", new String[] {"*"}, "project_id=" + projectId,
				null, null, null, null, null);

		if ((cursor != null) )
		{
			cursor.moveToFirst();
		}


		return cursor;

	}
	
	/**
	 * Reads only the pipe-run columns of a project's tdh_tool row, for both sides at once. The
	 * discharge side has pressure_head and static_discharge where the suction side has altitude
	 * and head.
	 */
	public Cursor findTdhToolDetails(long projectId)
	{
		Cursor cursor = db.query(true, "tdh_tool", new String[] {"_id", "discharge_actual_diameter", "discharge_c_factor", "discharge_diameter_picker_pointer",
                "discharge_display_diameter", "discharge_flow_rate", "discharge_material", "discharge_material_picker_pointer", "discharge_pipe_length",
                "discharge_pressure_head", "discharge_static_discharge",
				"suction_actual_diameter", "suction_altitude", "suction_c_factor",
				"suction_diameter_picker_pointer", "suction_display_diameter",
				"suction_flow_rate", "suction_head", "suction_material", "suction_material_picker_pointer",
				"suction_pipe_length"}, "project_id=" + projectId,
				null, null, null, null, null);

		if ((cursor != null) )
		{
			cursor.moveToFirst();
		}


		return cursor;
		
	}


	/**
	 * Reads the fitting-count columns of a project's tdh_tool row. The discharge and suction sides
	 * use the same fitting names, and each side ends with its total_count column, which is read as
	 * stored and not summed here.
	 */
	public Cursor findTdhToolFittings(long projectId)
	{
		Cursor cursor = db.query(true, "tdh_tool", new String[] {"_id", "discharge_fittings_angle_count",
                "discharge_fittings_ball_hundred_count", "discharge_fittings_bell_count",
                "discharge_fittings_bfv_count", "discharge_fittings_check_count",
                "discharge_fittings_enlargement_count", "discharge_fittings_forty_five_count",
                "discharge_fittings_gate_count", "discharge_fittings_globe_count",
                "discharge_fittings_inward_pipe_count", "discharge_fittings_manifold_count",
                "discharge_fittings_ninety_count", "discharge_fittings_plug_count",
                "discharge_fittings_reducer_count", "discharge_fittings_return_bend_count",
                "discharge_fittings_roadramp_count", "discharge_fittings_screen_count",
                "discharge_fittings_square_count", "discharge_fittings_teebranch_count",
                "discharge_fittings_teeline_count", "discharge_fittings_total_count",
                "suction_fittings_angle_count",
                "suction_fittings_ball_hundred_count", "suction_fittings_bell_count",
                "suction_fittings_bfv_count", "suction_fittings_check_count",
                "suction_fittings_enlargement_count", "suction_fittings_forty_five_count",
                "suction_fittings_gate_count", "suction_fittings_globe_count",
                "suction_fittings_inward_pipe_count", "suction_fittings_manifold_count",
                "suction_fittings_ninety_count", "suction_fittings_plug_count",
                "suction_fittings_reducer_count", "suction_fittings_return_bend_count",
                "suction_fittings_roadramp_count", "suction_fittings_screen_count",
                "suction_fittings_square_count", "suction_fittings_teebranch_count",
                "suction_fittings_teeline_count", "suction_fittings_total_count"}, "project_id=" + projectId,
				null, null, null, null, null);

		if ((cursor != null) )
		{
			cursor.moveToFirst();
		}


		return cursor;
		
	}

	/**
	 * Returns all pipes of a gravity tool in the order SQLite yields them;
	 * findGravityPipesSortedByName gives the same rows ordered by pipe_name.
	 */
	public Cursor findGravityPipesByTool(long toolId) 
	{
 		Cursor cursor = db.query(true, "gravity_pipe", new String[] {"*"}, "gravity_tool_id=" + toolId, 
 			null, null, null, null, null);

		if ((cursor != null) )
        {
            cursor.moveToFirst();
        }

 		
         return cursor;
		
	}
	/**
	 * Same rows as findGravityPipesByTool, ordered by pipe_name from A to Z.
	 */
	public Cursor findGravityPipesSortedByName(long toolId)
	{
		Cursor cursor = db.query(true, "gravity_pipe", new String[] {"*"}, "gravity_tool_id=" + toolId,
				null, null, null, "pipe_name ASC", null);

		if ((cursor != null) )
		{
			cursor.moveToFirst();
		}


		return cursor;

	}

	
	/**
	 * One pipe by _id, moved onto its row when found.
	 */
	public Cursor findGravityPipe(long pipeId) 
	{
 		Cursor cursor = db.query(true, "gravity_pipe", new String[] {"*"}, "_id=" + pipeId, 
 				null, null, null, null, null);

		if ((cursor != null) )
        {
            cursor.moveToFirst();
        }

 		
         return cursor;
		
	}
	
	/**
	 * The inspection lists are not moved: the cursor starts before its first row, so callers step
	 * through it with moveToNext().
	 */
	public Cursor findInspectionsByGravityPipe(long pipeId)
	{
 		Cursor cursor = db.query(true, "inspections", new String[] {"*"}, "gravity_pipe_id=" + pipeId, 
 				null, null, null, null, null);

         return cursor;
		
	}

	/**
	 * Newest inspection_timestamp comes first, since the order is descending.
	 */
	public Cursor findInspectionsSortedByTimestamp(long pipeId)
	{
 		Cursor cursor = db.query(true, "inspections", new String[] {"*"}, "gravity_pipe_id=" + pipeId,
 				null, null, null, "inspection_timestamp DESC", null);

         return cursor;
		
	}
	/**
	 * Lowest estimated_water_flow comes first.
	 */
	public Cursor findInspectionsSortedByFlow(long pipeId)
	{
 		Cursor cursor = db.query(true, "inspections", new String[] {"*"}, "gravity_pipe_id=" + pipeId,
 				null, null, null, "estimated_water_flow ASC", null);

         return cursor;
		
	}
	/**
	 * One inspection by _id, positioned on its row when it exists.
	 */
	public Cursor findInspection(long inspectionId) 
	{
 		Cursor cursor = db.query(true, "inspections", new String[] {"*"}, "_id=" + inspectionId,
 				null, null, null, null, null);

		if ((cursor != null) )
        {
            cursor.moveToFirst();
        }
 		
         return cursor;
		
	}

 }
