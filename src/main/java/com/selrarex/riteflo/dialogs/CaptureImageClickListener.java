package com.selrarex.riteflo.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

/**
 * Capture a new image. This happens when the add picture button is pressed.
 */
class CaptureImageClickListener implements View.OnClickListener {
	final PipeInspectionDialog toolFragment;

	CaptureImageClickListener(PipeInspectionDialog pipeInspectionDialog) {
		this.toolFragment = pipeInspectionDialog;
	}

	@Override
	public void onClick(View v) {
		// open the app preferences
		toolFragment.preferences = toolFragment
				.getActivity().getSharedPreferences("RiteFloPrefs", Context.MODE_PRIVATE);
		// get a handle to write into the preferences
		SharedPreferences.Editor editor = toolFragment.preferences.edit();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Construct a Uri to the media content
		toolFragment.imageUri = toolFragment.getImageUri();
		// No picture folder, no place for the camera to write to.
		if (toolFragment.imageUri == null) {
			Toast.makeText(v.getContext(), "The picture folder cannot be created", Toast.LENGTH_SHORT).show();
			return;
		}
		// The target Uri is stored under "url" before the camera starts, because PhotoSaveTask
		// reads it back from there.
		editor.putString("url", toolFragment.imageUri.toString());
		// commit writes synchronously, so the stored Uri is persisted before the camera activity
		// opens.
		editor.commit();
		// EXTRA_OUTPUT makes the camera write the full image to this Uri.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				toolFragment.imageUri);
		toolFragment.startActivityForResult(cameraIntent, 100);
	}
}
