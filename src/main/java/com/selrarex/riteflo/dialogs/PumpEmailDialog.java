/*
 * Shows a titled list dialog whose item clicks go to an OptionClickListener. Its arguments travel
 * in the fragment Bundle from newInstance to onCreate. sendPumpEmail builds a send intent from a
 * fixed preface, an intention line chosen by item index and the message body. When external
 * storage is mounted it also renders a pump chart off screen through a hand-wired
 * PumpChartFragment fed from the model's XML asset, saves it as a JPEG and attaches the file Uri.
 */
package com.selrarex.riteflo.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.discharge.PumpChartFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PumpEmailDialog extends DialogFragment {
	
	private String[] items;
	private String title;
	/**
	 * Filled from the arguments, but sendPumpEmail uses its own parameter of the same name.
	 */
	String messageBody;
	private Long rowId;
	private String selectedModel;
	/**
	 * Set by prepareChartImage and null when the chart could not be saved, in which case
	 * EXTRA_STREAM carries null.
	 */
	Uri chartImageUri;
	
	private void prepareChartImage() {
		Bundle args;
		PumpChartFragment pumpChartFragment;
		XmlPullParserFactory factory;
		XmlPullParser parser;
		InputStream inputStream;
		File mediaFile;

		args = new Bundle();
		args.putLong("_id", rowId);
		// The fragment is never added to a fragment manager. Its fields are set directly and
		// onActivityCreated is called by hand so it can build its chart inside the inflated
		// rootView.
		pumpChartFragment = (PumpChartFragment) Fragment.instantiate(getActivity(), PumpChartFragment.class.getName(),
				args);
		pumpChartFragment.rootView = getActivity().getLayoutInflater().inflate(R.layout.pump_chart_layout, null);
		pumpChartFragment.activity = getActivity();
		pumpChartFragment.resources = getResources();
		pumpChartFragment.pumpRecordId = rowId;
		pumpChartFragment.onActivityCreated(null);

		try {
			factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			// The asset name is the model string plus ".xml". Parse and read errors are only
			// printed, and the chart is captured anyway with whatever was parsed.
			inputStream = getActivity().getAssets().open(selectedModel + ".xml");
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(inputStream, null);

			pumpChartFragment.parseXml(parser);
			inputStream.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Bitmap chartImage = pumpChartFragment.captureChart();
		mediaFile = saveChartBitmap(chartImage);
		
		chartImageUri = null;
		if (mediaFile != null) {
			chartImageUri = Uri.fromFile(mediaFile);
		}
	}
	
	/**
	 * putLong unboxes rowId, so rowId must be non-null.
	 */
	public static PumpEmailDialog newInstance(PumpEmailCallback callback, String[] items, String title, String messageBody, Long rowId, String selectedModel) {
		PumpEmailDialog pumpEmailFrag = new PumpEmailDialog();
		Bundle args = new Bundle();

		args.putStringArray("list", items);
		args.putString("title", title);
		args.putString("messageBody", messageBody);
		args.putLong("rowId", rowId);
		args.putString("selectedModel", selectedModel);
		pumpEmailFrag.setArguments(args);

		return pumpEmailFrag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		items = args.getStringArray("list");
		title = args.getString("title");
		messageBody = args.getString("messageBody");
		// getLong returns 0 when "rowId" is absent.
		rowId = args.getLong("rowId");
		selectedModel = args.getString("selectedModel");
	}
	
	private File saveChartBitmap(Bitmap finalBitmap) {

		File projectFile, mediaFile;

		// If the directory cannot be created, opening the stream fails and the method returns
		// null.
		projectFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RiteFlo Images");
		if (!projectFile.exists()) {
			projectFile.mkdirs();
		}

		String dataPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                File.separator + "RiteFlo Images";
		// The file name is fixed, so each send replaces the previous chart image.
		mediaFile = new File(dataPath, "IMG_RiteFlo_Pump_Curve.jpg");

		if (mediaFile.exists()) {
			mediaFile.delete();
			mediaFile = new File(dataPath, "IMG_RiteFlo_Pump_Curve.jpg");
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mediaFile);

			// The chart is written as a JPEG at quality 100.
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			mediaFile = null;
			if (out != null) {
				try {
					out.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}

		return mediaFile;
	}
	
	public void sendPumpEmail(int item, String messageBody) {

		Intent pump_intent;
		
		// Only items 0 to 4 send anything, and each picks the intention text at the same index of
		// R.array.pumpEmailIntention.
		if (item < 5) {
			String[] emailIntentionArray = getResources().getStringArray(R.array.pumpEmailIntention);
			String emailIntention = emailIntentionArray[item];
			
			messageBody = "This hydraulic estimate provided using the RiteFlo" + (char) 8482 + " hydraulic calculation app from Example Pump Co.\n\n" 
					+ emailIntention + "\n\n" + messageBody
					+ "\n\nNote: a chart illustrating the pump curve has been included with this email.\n";
			
			pump_intent = new Intent(Intent.ACTION_SEND);
			
			// Items 0 to 3 prefill the contact address as recipient, followed by an empty entry.
			// Item 4 leaves the recipient list empty.
			if (item < 4) {
				pump_intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.contact_email_address), "" });
			} else {
				pump_intent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
			}
			
			pump_intent.putExtra(Intent.EXTRA_SUBJECT, "RiteFlo Pump Recommendation");
			pump_intent.setType("image/*");
			pump_intent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);

			// The chart is built only when external storage is mounted; otherwise the email goes
			// out as text only.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				prepareChartImage();
				pump_intent.putExtra(Intent.EXTRA_STREAM, chartImageUri);
			}

			startActivity(Intent.createChooser(pump_intent, "Send your email in:"));
		}
		
	}
	
	/**
	 * Overrides the DialogFragment's onCreateDialog method to create an
	 * AlertDialog and return that.
	 * @return An AlertDialog.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A cancelable list whose clicks are handled by an OptionClickListener that holds this
		// fragment.
		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setCancelable(true)
				.setItems(items, new OptionClickListener(this)).create();
	}
	
}
