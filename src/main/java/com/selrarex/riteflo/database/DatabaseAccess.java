package com.selrarex.riteflo.database;

import android.content.Context;
import android.database.Cursor;

import com.selrarex.riteflo.pump.ProjectDatabase;

/**
 * Forwards each call unchanged to one ProjectDatabase and returns its result. The helper method
 * called, not the wrapper's name, decides the table and the operation, so check the body before
 * reusing a method.
 */
public class DatabaseAccess {

    private ProjectDatabase helper;
    private static DatabaseAccess instance;

    /**
     * The first context passed creates the shared instance. Later calls return that instance and
     * ignore their context.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * The helper is opened here, so each direct construction opens another ProjectDatabase,
     * separate from the shared one.
     */
    public DatabaseAccess(Context context) {
        this.helper = new ProjectDatabase(context);
        helper.open();
    }

    public long createRecord(String name, long creation_timestamp) {
        return helper.insertProject(name, creation_timestamp);
    }

    public long getPipe(long projectId) {
        return helper.insertPipeTool(projectId);
    }

    public long createInspection(long pipeToolId, long inspectionTime) {
        return helper.insertGravityPipe(pipeToolId, inspectionTime);
    }

    public long countInspections(long projectId) {
        return helper.insertTdhTool(projectId);
    }

    /**
     * The inspection dialog calls this to create a new inspection row for a pipe. The returned id
     * then replaces -1 there.
     */
    public long findInspectionId(long creation_timestamp, long projectId) {
        return helper.insertInspection(creation_timestamp, projectId);
    }

    public long countRows(long projectId) {
        return helper.insertPumpTool(projectId);
    }

    public long removeRecord(long projectId) {
        return helper.insertGravityTool(projectId);
    }

    public boolean deleteInspection(long inspectionId) {
        return helper.deleteInspection(inspectionId);
    }

    /**
     * Forwards to deleteInspectionsByGravityPipe, and the boolean is that call's result.
     */
    public boolean hasRecord(long pipeEDId) {
        return helper.deleteInspectionsByGravityPipe(pipeEDId);
    }

    /**
     * Deletes one gravity_pipe row by _id, and with it its inspections.
     */
    public boolean deleteRecord(long id) {
        return helper.deleteGravityPipe(id);
    }

    /**
     * Same delete as deleteInspection: one inspections row by _id.
     */
    public boolean deleteTool(long inspectionId) {
        return helper.deleteInspection(inspectionId);
    }

    /**
     * column is passed through as given and must name a column of the table the helper updates.
     */
    public boolean putDouble(long id, String column, double value) {
        return helper.updatePumpToolDouble(id, column, value);
    }
    
    public boolean putString(long id, String column, String value) {
        return helper.updatePumpToolString(id, column, value);
    }

    public boolean markDouble(long id, String column, double value) {
        return helper.updateGravityPipeDoubleAlt(id, column, value);
    }

    public boolean touchInt(long id, String column, int value) {
        return helper.updatePumpToolInt(id, column, value);
    }

    public boolean patchInt(long id, String column, int value) {
        return helper.updateTdhToolIntField(id, column, value);
    }

    public boolean touchDouble(long id, String column, double value) {
        return helper.updateGravityPipeDouble(id, column, value);
    }

    public boolean patchDouble(long id, String column, double value) {
        return helper.updateGravityToolDouble(id, column, value);
    }

    /**
     * gravity_tool, matched by its own _id like patchDouble.
     */
    public boolean patchLong(long id, String column, long value) {
        return helper.updateGravityToolLong(id, column, value);
    }

    /**
     * gravity_pipe, matched by _id. touchLong is the same update.
     */
    public boolean markLong(long id, String column, long value) {
        return helper.updateGravityPipeLong(id, column, value);
    }

    public boolean touchLong(long id, String column, long value) {
        return helper.updateGravityPipeLong(id, column, value);
    }

    /**
     * Millisecond timestamps passed here as doubles stay exact, since they are far below 2^53.
     */
    public boolean saveDouble(long id, String column, double value) {
        return helper.updateInspectionDouble(id, column, value);
    }

    public boolean setDouble(long id, String column, double value) {
         return helper.updateTdhToolDouble(id,column,value);
    }

    /**
     * tdh_tool, matched by project_id like setDouble. The float is stored in a REAL column.
     */
    public boolean setFloat(long id, String column, float value) {
        return helper.updateTdhToolFloat(id, column, value);
    }

    public boolean putInt(long id, String column, int value) {
        return helper.updateTdhToolInt(id, column, value);
    }
    
    public boolean setInt(long id, String column, int value) {
        return helper.updatePipeToolInt(id, column, value);
    }

    public boolean saveInt(long id, String column, int value) {
        return helper.updateInspectionInt(id, column, value);
    }

    public boolean setString(long id, String column, String value) {
        return helper.updateTdhToolString(id, column, value);
    }

    public boolean markInt(long id, String column, int value) {
        return helper.updateGravityPipeInt(id, column, value);
    }

    public boolean patchString(long id, String column, String value) {
        return helper.updateGravityPipeString(id, column, value);
    }

    public boolean updateDouble(long id, String column, double value) {
        return helper.updatePipeToolDouble(id, column, value);
    }

    public boolean updateInt(long id, String column, int value) {
        return helper.updateProjectInt(id, column, value);
    }

    public boolean updateString(long id, String column, String value) {
        return helper.updatePipeToolString(id, column, value);
    }

    public boolean updateBlob(long id, String column, byte[] value) {
        return helper.updateInspectionBlob(id, column, value);
    }

    public boolean updateLong(long id, String column, long value) {
        return helper.updateProjectTimestamp(id, column, value);
    }

    public boolean deletePipe(long id) {
        return helper.deleteProject(id);
    }

    public Cursor queryTools(long id) {
        return helper.findProject(id);
    }

    public Cursor queryAllPipes()
    {
        return helper.listProjects();
    }

    public Cursor queryPipesByGroup(long pipeToolId)
    {
        return helper.findTdhToolDetails(pipeToolId);
    }

    public Cursor queryGravityTools(long pipeToolId) {
        return helper.findTdhToolFittings(pipeToolId);
    }

    public Cursor queryInspectionsByTool(long gravityToolId) {
        return helper.findTdhTool(gravityToolId);
    }

    public Cursor queryPumpTools(long pumpToolId) {
        return helper.findPipeTool(pumpToolId);
    }

    public Cursor queryInspectionsByYear(long pumpToolId) {
        return helper.findPumpTool(pumpToolId);
    }

    public Cursor queryInspectionsByMonth(long gravityToolId) {
        return helper.findGravityTool(gravityToolId);
    }

    public Cursor queryInspectionsByDay(long gravityToolId) {
        return helper.findGravityPipesByTool(gravityToolId);
    }

    public Cursor queryPumpInspections(long projectId) {
        return helper.findGravityPipesSortedByName(projectId);
    }

    public Cursor queryPipe(long pipeEDId) {
        return helper.findGravityPipe(pipeEDId);
    }

    public Cursor queryToolsByPipe(long pipeEDId) {
        return helper.findInspectionsByGravityPipe(pipeEDId);
    }

    public Cursor queryLevels(long gravityToolId) {
        return helper.findInspectionsSortedByTimestamp(gravityToolId);
    }

    public Cursor queryInspection(long inspectionId) {
        return helper.findInspection(inspectionId);
    }

    /**
     * The inspection dialog reads min, median and max from this cursor by position, so its rows
     * must stay in ascending flow order.
     */
    public Cursor queryInspectionsForPipe(long pipeEDId) {
        return helper.findInspectionsSortedByFlow(pipeEDId);
    }

    public Cursor queryInspections(long pipeEDId, long inspectionTime) {
        return helper.findGravityPipeByToolAndTimestamp(pipeEDId, inspectionTime);
    }
}
