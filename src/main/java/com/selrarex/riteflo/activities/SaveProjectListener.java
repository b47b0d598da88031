/*
 * Save button handler for the project editor: it marks the result OK, saves the project, then
 * closes the editor.
 */
package com.selrarex.riteflo.activities;

import android.app.Activity;
import android.view.View;

class SaveProjectListener implements View.OnClickListener
{
	final RiteFloProjectEditor editor;
	
	SaveProjectListener(final RiteFloProjectEditor editor)
	{
		super();
		this.editor = editor;
	}

	public void onClick(final View v)
	{
		editor.setResult(Activity.RESULT_OK);
		editor.saveProject();
		editor.finish();
	}
}
