/*
 * Gives the app one shared entry point to the project database. getInstance lazily builds a single
 * DatabaseAccess, which opens a ProjectDatabase helper as it is constructed. Inserts return a
 * long, deletes and typed column updates return a boolean, and finds return a Cursor. Screens such
 * as PipeInspectionDialog call getInstance on every access instead of keeping their own reference.
 */
package com.selrarex.riteflo.database;

import android.content.Context;
import android.database.Cursor;

import com.selrarex.riteflo.pump.ProjectDatabase;

/**
 * Forwards each call unchanged to the ProjectDatabase method of the same name and returns its
 * result.
 */
public class DatabaseAccess {

    /**
     * Opened once in the constructor and then used by every method.
     */
    private ProjectDatabase helper;
    /**
     * Holds the shared object created by the first getInstance call.
     */
    private static DatabaseAccess instance;

    /**
     * Only the first call's context is used to build the helper; later calls return the same
     * object whatever context they pass.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * The constructor is public, so code that calls it directly gets a ProjectDatabase separate
     * from the one behind the shared instance.
     */
    public DatabaseAccess(Context context) {
        this.helper = new ProjectDatabase(context);
        helper.open();
    }

    /**
     * Creates the project row; the tool inserts below each take that project's id as their parent
     * key.
     */
    public long insertProject(String name, long timeStamp) {
        return helper.insertProject(name, timeStamp);
    }

    public long insertPipeTool(long projectId) {
        return helper.insertPipeTool(projectId);
    }

    /**
     * A gravity pipe hangs off a gravity tool id, and insertInspection in turn ties an inspection
     * to a pipe id, giving the nesting project, tool, pipe, inspection.
     */
    public long insertGravityPipe(long timeStamp, long toolId) {
        return helper.insertGravityPipe(timeStamp, toolId);
    }

    public long insertTdhTool(long projectId) {
        return helper.insertTdhTool(projectId);
    }

    /**
     * PipeInspectionDialog takes the returned value as the new inspection's id and immediately
     * follows with updates keyed by it, starting with creation_timestamp.
     */
    public long insertInspection(long creationTimeStamp, long pipeId) {
        return helper.insertInspection(creationTimeStamp, pipeId);
    }

    public long insertPumpTool(long projectId) {
        return helper.insertPumpTool(projectId);
    }

    public long insertGravityTool(long projectId) {
        return helper.insertGravityTool(projectId);
    }

    public boolean deleteInspection(long inspectionId) {
        return helper.deleteInspection(inspectionId);
    }

    public boolean deleteInspectionsByGravityPipe(long pipeId) {
        return helper.deleteInspectionsByGravityPipe(pipeId);
    }

    /**
     * Deletes one gravity_pipe row by _id, and with it its inspections.
     */
    public boolean deleteGravityPipe(long id) {
        return helper.deleteGravityPipe(id);
    }

    /**
     * Each update method takes a row id, a column name and a value. The column name goes to the
     * helper unchanged, so it must name a column of that method's table.
     */
    public boolean updatePumpToolDouble(long id, String column, double value) {
        return helper.updatePumpToolDouble(id, column, value);
    }
    
    public boolean updatePumpToolString(long id, String column, String value) {
        return helper.updatePumpToolString(id, column, value);
    }

    public boolean updatePumpToolInt(long id, String column, int value) {
        return helper.updatePumpToolInt(id, column, value);
    }

    public boolean updateGravityPipeDouble(long id, String column, double value) {
        return helper.updateGravityPipeDouble(id, column, value);
    }

    public boolean updateGravityToolDouble(long id, String column, double value) {
        return helper.updateGravityToolDouble(id, column, value);
    }

    /**
     * gravity_tool, matched by its own _id like updateGravityToolDouble.
     */
    public boolean updateGravityToolLong(long id, String column, long value) {
        return helper.updateGravityToolLong(id, column, value);
    }

    /**
     * gravity_pipe, matched by _id.
     */
    public boolean updateGravityPipeLong(long id, String column, long value) {
        return helper.updateGravityPipeLong(id, column, value);
    }

    /**
     * PipeInspectionDialog also writes millisecond timestamps through this method, widening them
     * from long to double.
     */
    public boolean updateInspectionDouble(long id, String column, double value) {
        return helper.updateInspectionDouble(id, column, value);
    }

    public boolean updateTdhToolDouble(long id, String column, double value) {
         return helper.updateTdhToolDouble(id,column,value);
    }

    /**
     * tdh_tool, matched by project_id like updateTdhToolDouble. The float is stored in a REAL column.
     */
    public boolean updateTdhToolFloat(long id, String column, float value) {
        return helper.updateTdhToolFloat(id, column, value);
    }

    public boolean updateTdhToolInt(long id, String column, int value) {
        return helper.updateTdhToolInt(id, column, value);
    }
    
    public boolean updatePipeToolInt(long id, String column, int value) {
        return helper.updatePipeToolInt(id, column, value);
    }

    /**
     * Used for observed_water_level, a percentage from 0 to 100 taken from the dialog's level bar.
     */
    public boolean updateInspectionInt(long id, String column, int value) {
        return helper.updateInspectionInt(id, column, value);
    }

    public boolean updateTdhToolString(long id, String column, String value) {
        return helper.updateTdhToolString(id, column, value);
    }

    public boolean updateGravityPipeInt(long id, String column, int value) {
        return helper.updateGravityPipeInt(id, column, value);
    }

    public boolean updateGravityPipeString(long id, String column, String value) {
        return helper.updateGravityPipeString(id, column, value);
    }

    public boolean updatePipeToolDouble(long id, String column, double value) {
        return helper.updatePipeToolDouble(id, column, value);
    }

    public boolean updateProjectInt(long id, String column, int value) {
        return helper.updateProjectInt(id, column, value);
    }

    public boolean updatePipeToolString(long id, String column, String value) {
        return helper.updatePipeToolString(id, column, value);
    }

    /**
     * Receives the JPEG thumbnail bytes. The dialog calls it only after the photo has changed, so
     * an untouched inspection keeps its stored image.
     */
    public boolean updateInspectionBlob(long id, String column, byte[] value) {
        return helper.updateInspectionBlob(id, column, value);
    }

    public boolean updateProjectNameAndTimestamp(long id, String name, long timeStamp) {
        return helper.updateProjectNameAndTimestamp(id, name, timeStamp);
    }

    public boolean deleteProject(long id) {
        return helper.deleteProject(id);
    }

    /**
     * The caller owns each returned Cursor; PipeInspectionDialog reads columns with
     * getColumnIndexOrThrow and closes the cursor when finished.
     */
    public Cursor findProject(long id) {
        return helper.findProject(id);
    }

    public Cursor listProjects()
    {
        return helper.listProjects();
    }

    public Cursor findTdhToolDetails(long projectId)
    {
        return helper.findTdhToolDetails(projectId);
    }

    public Cursor findTdhToolFittings(long projectId) {
        return helper.findTdhToolFittings(projectId);
    }

    public Cursor findTdhTool(long projectId) {
        return helper.findTdhTool(projectId);
    }

    public Cursor findPipeTool(long projectId) {
        return helper.findPipeTool(projectId);
    }

    public Cursor findPumpTool(long projectId) {
        return helper.findPumpTool(projectId);
    }

    public Cursor findGravityTool(long projectId) {
        return helper.findGravityTool(projectId);
    }

    public Cursor findGravityPipesByTool(long gravityToolId) {
        return helper.findGravityPipesByTool(gravityToolId);
    }

    public Cursor findGravityPipesSortedByName(long gravityToolId) {
        return helper.findGravityPipesSortedByName(gravityToolId);
    }

    public Cursor findGravityPipe(long pipeId) {
        return helper.findGravityPipe(pipeId);
    }

    /**
     * The inspection finders all key on the pipe id, the same value insertInspection stores as the
     * parent.
     */
    public Cursor findInspectionsByGravityPipe(long pipeId) {
        return helper.findInspectionsByGravityPipe(pipeId);
    }

    public Cursor findInspectionsSortedByTimestamp(long pipeId) {
        return helper.findInspectionsSortedByTimestamp(pipeId);
    }

    public Cursor findInspection(long inspectionId) {
        return helper.findInspection(inspectionId);
    }

    /**
     * saveInspection depends on these rows coming back in ascending estimated_water_flow order: it
     * takes the minimum from the first row, the maximum from the last and the median from the
     * middle.
     */
    public Cursor findInspectionsSortedByFlow(long pipeId) {
        return helper.findInspectionsSortedByFlow(pipeId);
    }

    public Cursor findGravityPipeByToolAndTimestamp(long toolId, long timeStamp) {
        return helper.findGravityPipeByToolAndTimestamp(toolId, timeStamp);
    }
}
