package com.selrarex.riteflo.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;

/**
 * Creates a project or renames an existing one. A null projectId means the project is new.
 */
public class RiteFloProjectEditor extends Activity {
	private EditText nameEditText;
	private Long projectId;
	
	/**
	 * Load the project name if the project exists.
	 */
	private void loadProjectName(){
		
		// A new project is prefilled with "New Project", the same value as the name column
		// default.
		if (projectId != null) {
			/**
			 * Load existing project record.
			 */
			Cursor selectedProject =
					DatabaseAccess.getInstance(this).findProject(projectId);
			this.startManagingCursor(selectedProject);
			
			// Load old project name from the database
			this.nameEditText.setText(selectedProject
					.getString(selectedProject
							.getColumnIndexOrThrow("name")));
		} else {
			// Set title
			this.nameEditText.setText("New Project");
		}
		
		// Do not allow multiple lines
		this.nameEditText.setLines(1);
		this.nameEditText.setMaxLines(1);
		this.nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		this.nameEditText.setSingleLine(true);
		this.nameEditText.setSelectAllOnFocus(true);
		// The field is single-line with a Done key. Selecting all on focus lets typing replace the
		// whole name.
		this.nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
	}
	
	/**
	 * Save the project name.
	 * Creates the project if it is new, otherwise renames it.
	 */
	final void saveProject(){
		String name = this.nameEditText.getText().toString();
		// The same timestamp is written whether the project is created or renamed.
		long now = System.currentTimeMillis();
		
		if (projectId == null) {
			// Create a new project record with the given data.
			long id = DatabaseAccess.getInstance(this).insertProject(name, now);
			// projectId is set only when the insert returns a positive id. Otherwise it stays
			// null, and the next save tries to create the project again.
			if (id > 0) {
				projectId = id;
				
				/** Each project gets four calculation tools.
				 * 1. Pipe Design tool.
				 * 2. Total Dynamic Head Tool.
				 * 3. Pump Operational Data tool.
				 * 4. Gravity pipe inspection tool.
				 */
				DatabaseAccess.getInstance(this).insertPipeTool(projectId);
				DatabaseAccess.getInstance(this).insertTdhTool(projectId);
				DatabaseAccess.getInstance(this).insertPumpTool(projectId);
				DatabaseAccess.getInstance(this).insertGravityTool(projectId);
			}
		} else {
			// Update the existing project's name.
			DatabaseAccess.getInstance(this).updateProjectNameAndTimestamp(projectId, name, now);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Lock to Portrait mode.
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.pm_edit);
		this.setTitle(R.string.edit_note);

		// Bind data controllers(Display boxes)
		this.nameEditText = (EditText) findViewById(R.id.pipeNameEditText);
		Button confirmEditButton = (Button) findViewById(R.id.confirm);

		// Set the projectId
		projectId = (savedInstanceState == null) ? null
				: (Long) savedInstanceState.getSerializable("_id");
				
		// Falls back to the intent extra when there is no saved state. A missing "_id" key in
		// present extras yields 0, not null.
		if (projectId == null) {
			Bundle extras = getIntent().getExtras();
			projectId = extras != null ? extras.getLong("_id")
					: null;
		}

		this.loadProjectName();

		confirmEditButton.setOnClickListener(new SaveProjectListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has loaded the name already. It is reloaded only into an empty field, so text
		// typed before the screen was left stays.
		if (this.nameEditText.length() == 0) {
			this.loadProjectName();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeping the id means that a project created earlier in this session is renamed, not
		// created again, after the activity is recreated.
		outState.putSerializable("_id", projectId);
	}
}
