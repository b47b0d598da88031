package com.selrarex.riteflo.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.selrarex.riteflo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process a snapshot with a background thread.
 * 
 */
class PhotoSaveTask
		extends AsyncTask<Void, Void, Void> {
	/**
	 * Order: onPreExecute reads the stored Uri and EXIF rotation, doInBackground stamps,
	 * compresses and writes the file, and onPostExecute shows the thumbnail and clears capturing.
	 */
	final PipeInspectionDialog toolFragment;
	String savedUrl = null;

	PhotoSaveTask(PipeInspectionDialog pipeInspectionDialog) {
		super();
		this.toolFragment = pipeInspectionDialog;
	}

	/**
	 * Runs on the background thread; it changes dialog fields but no views.
	 */
	protected Void stampPhoto(Void... v) {
		// get a bitmap object for the JPEG data returned from the camera
		Bitmap original = toolFragment.decodeSampledBitmap(toolFragment.imageUri);
		// rotate the image
		Matrix m = new Matrix();
		// photoRotation holds the EXIF rotation in degrees set in onPreExecute: 0, 90, 180 or 270.
		m.postRotate(toolFragment.photoRotation);
		// fix rotation before saving, on a mutable copy: an unrotated photo comes back as the
		// decoded bitmap itself, which a Canvas cannot draw on
		toolFragment.imageBitmap = Bitmap.createBitmap(original, 0, 0,
				original.getWidth(), original.getHeight(), m, true).copy(Bitmap.Config.ARGB_8888, true);
		// stamp the overlays onto the rotated image and compress it
		try {
			ByteArrayOutputStream imageDataStream;
			imageDataStream = new ByteArrayOutputStream();
			// build a canvas for drawing onto the image
			Canvas canvas = new Canvas(toolFragment.imageBitmap);
			// add a date string to the photo
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat
					.getDateTimeInstance(DateFormat.LONG,
							DateFormat.LONG, Locale.US);
			// The pattern replaces the LONG style. Locale.US keeps the AM/PM text in English, and
			// hh with aa gives 12-hour time such as 03:07 PM.
			sdf.applyPattern("yyyy-MM-dd hh:mm aa");
			// getting the timestamp value for the inspection
			String photoTimestamp = sdf.format(new Date(
					toolFragment.inspectionTime));
			// load the overlay resources into the canvas
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inPurgeable = true;
			bfOptions.inInputShareable = true;
			Bitmap bmImg = BitmapFactory
					.decodeResource(toolFragment.resources,
							R.drawable.rfr_logo_photo);
			// The logo is 100x100 and drawn 120 px from the right and bottom edges, which leaves a
			// 20 px margin.
			Bitmap scaledLogo = Bitmap.createScaledBitmap(bmImg, 100, 100,
					true);
			canvas.drawBitmap(scaledLogo,
					toolFragment.imageBitmap.getWidth() - 120,
					toolFragment.imageBitmap.getHeight() - 120, null);
			// Formatting text for overlays onto the photograph
			Typeface tf = Typeface.create("Helvetica", Typeface.NORMAL);
			Paint paint = new Paint();
			paint.setStrokeWidth(0);
			paint.setTextSize(18);
			paint.setTypeface(tf);
			paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_OVER));
			paint.setColor(Color.YELLOW);
			// drawing text to the canvas
			canvas.drawText("PIPE ID: " + toolFragment.pipeName, 20, 20, paint);
			canvas.drawText("INSPECTION DATE: " + photoTimestamp,
					20, 40, paint);
			// Compress to JPEG to decrease filesize
			toolFragment.imageBitmap.compress(Bitmap.CompressFormat.JPEG,
					60, imageDataStream);
			// imageData is taken at full size after stamping. It is both the saved file content
			// and the source for the thumbnail bytes.
			toolFragment.imageData = imageDataStream.toByteArray();
			imageDataStream.flush();
			imageDataStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// No photo then: nothing of this or an earlier capture is shown or kept
			toolFragment.imageBitmap = null;
			toolFragment.imageBytes = null;
			return null;
		}
		// THUMBNAIL BITMAP
		toolFragment.thumbnailChanged = true;
		// The thumbnail is one fifth of each side, e.g. 2000x1500 becomes 400x300.
		toolFragment.imageBytes = toolFragment.scaleJpeg(toolFragment.imageData,
				toolFragment.imageBitmap.getWidth() / 5,
				toolFragment.imageBitmap.getHeight() / 5);
		toolFragment.imageBitmap = Bitmap.createScaledBitmap(
				toolFragment.imageBitmap,
				toolFragment.imageBitmap.getWidth() / 5,
				toolFragment.imageBitmap.getHeight() / 5, true);
		/**
		 * Save to file system
		 */
		File imageFile = toolFragment.createImageFile();
		FileOutputStream fos = null;
		try {
			// false overwrites any existing file instead of appending.
			fos = new FileOutputStream(imageFile, false);
			fos.write(toolFragment.imageData);
			fos.close();
		} catch (Exception e) {
			// A photo that is not saved (no folder, a failed write) is dropped the same way
			toolFragment.imageBitmap = null;
			toolFragment.imageBytes = null;
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}
		return null;
	}

	protected void showPhoto(Void result) {

		toolFragment.pictureView.setImageBitmap(toolFragment.imageBitmap);
		toolFragment.mainLayout.setVisibility(View.VISIBLE);
		toolFragment.progressLayout.setVisibility(View.INVISIBLE);
		// capturing an image is no longer in process
		toolFragment.capturing = false;
		toolFragment.thumbnailChanged = true;
	}

	@Override
	protected Void doInBackground(Void... v) {
		return stampPhoto(v);
	}

	@Override
	protected void onPostExecute(Void result) {
		showPhoto(result);
	}

	@Override
	protected void onPreExecute() {
		toolFragment.preferences = toolFragment.getActivity()
				.getSharedPreferences("RiteFloPrefs", Context.MODE_PRIVATE);
		// Cleared first so a failed parse leaves null rather than the previous capture's Uri.
		toolFragment.imageUri = null;
		try {
			// Written by CaptureImageClickListener before the camera was launched.
			savedUrl = toolFragment.preferences.getString("url", "defaultString");
			toolFragment.imageUri = Uri.parse(savedUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Reset to 0 so a missing or unreadable EXIF tag means no rotation.
		toolFragment.photoRotation = 0;
		try {
			// do a callback the media store so it can find it
			toolFragment.getActivity().getContentResolver()
					.notifyChange(toolFragment.imageUri, null);
			final File currentFile = new File(toolFragment.imageUri.getPath());
			ExifInterface exif = new ExifInterface(
					currentFile.getAbsolutePath());
			int exorientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			// Only the three rotation tags are mapped; normal, mirrored and unknown orientations
			// keep 0.
			switch (exorientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				toolFragment.photoRotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				toolFragment.photoRotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				toolFragment.photoRotation = 270;
				break;
			default:
				// default horizontal
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
