package com.selrarex.riteflo.activities;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;

import com.selrarex.riteflo.R;

// This custom view binder sets up the tool launch buttons in each
// project row of the list.
class ProjectCellViewBinder implements SimpleCursorAdapter.ViewBinder
{
	final RiteFloProjectManager manager;
	
	ProjectCellViewBinder(final RiteFloProjectManager manager)
	{
		super();
		this.manager = manager;
	}
	
	/**
	 * Runs once per bound view, so all four flag columns are read on every call. Only the four
	 * button ids are handled. Returning false for anything else, such as the name label, keeps the
	 * default text binding.
	 */
	public boolean setViewValue(final View view, final Cursor cursor, final int columnIndex)
	{
		int viewId = view.getId();
		boolean retVal = true;

		// Identify the current record ID for purposes of opening the appropriate tab chain
		Integer projectId = cursor.getInt(cursor.getColumnIndex("_id"));

		// Retrieve the various configured states of the launch buttons
		int activePipe = cursor.getInt(cursor.getColumnIndexOrThrow("active_pipe_tool"));
		int activeTDH = cursor.getInt(cursor.getColumnIndexOrThrow("active_tdh_tool"));
		int activePump = cursor.getInt(cursor.getColumnIndexOrThrow("active_pump_tool"));
		int activeGravity = cursor.getInt(cursor.getColumnIndexOrThrow("active_gravity_tool"));
		
		String drawableResource;
		Button b;
		
		switch (viewId)
		{
			case R.id.pipeButton:
				b = (Button)view;
				// The tag carries this row's _id as an Integer. Rows are recycled, so it is reset
				// on every bind, and the click listeners read it back from the view.
				b.setTag(projectId);
				
				// Enable the proper drawable resource (active in color, or faded via black & white) based on
				// whether or not the record has a configured pipe run
				if (activePipe == 1)
				{
					drawableResource = "@drawable/launch_pipe_small";
				}
				else
				{
					drawableResource = "@drawable/launch_pipe_bw";
				}

				// The drawable is looked up by name at runtime. An unknown name gives 0, and
				// setBackgroundResource(0) clears the background without throwing.
				int resource = manager.getResources().getIdentifier(drawableResource, "drawable", manager.getPackageName());
				b.setBackgroundResource(resource);
				
				// A new listener is attached on every bind. It finds the project through the
				// view's tag, not through this binder.
				b.setOnClickListener(new PipeTabClickListener(this));					
				break;
			case R.id.tdhButton:
				b = (Button)view;
				b.setTag(projectId);
				
				if (activeTDH == 1)
				{
					drawableResource = "@drawable/launch_tdh_small";
				}
				else
				{
					drawableResource = "@drawable/launch_tdh_bw";
				}

				resource = manager.getResources().getIdentifier(drawableResource, "drawable", manager.getPackageName());
				b.setBackgroundResource(resource);

				// Like the pipe button, the listener gets this binder and reads the project id
				// from the tag.
				b.setOnClickListener(new TdhTabClickListener(this));
				break;
			case R.id.pumpButton:
				b = (Button)view;
				b.setTag(projectId);
				
				if (activePump == 1)
				{
					drawableResource = "@drawable/launch_pump_small";
				}
				else
				{
					drawableResource = "@drawable/launch_pump_bw";
				}

				resource = manager.getResources().getIdentifier(drawableResource, "drawable", manager.getPackageName());
				b.setBackgroundResource(resource);

				// Like the pipe button, the listener gets this binder and reads the project id
				// from the tag.
				b.setOnClickListener(new PumpTabClickListener(this));
				break;
			case R.id.gravityButton:
				b = (Button)view;
				b.setTag(projectId);
				
				if (activeGravity == 1)
				{
					drawableResource = "@drawable/launch_gravity_small";
				}
				else
				{
					drawableResource = "@drawable/launch_gravity_bw";
				}

				resource = manager.getResources().getIdentifier(drawableResource, "drawable", manager.getPackageName());
				b.setBackgroundResource(resource);
				// Like the pipe button, the listener gets this binder and reads the project id
				// from the tag.
				b.setOnClickListener(new GravityTabClickListener(this));
				break;
			default:
				retVal = false;
				break;
		}
		
		return retVal;
	}
}
