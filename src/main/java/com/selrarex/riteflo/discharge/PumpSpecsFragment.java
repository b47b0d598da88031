/*
 * Shows the full description of the model currently selected on a pump-tool record. onResume reads
 * selected_pump_model. If it is empty, the spec area is hidden. Otherwise the area is shown and
 * pump_data.xml is parsed again; when a pumpObject's model equals the selection, that map goes
 * into specs and populateSpecs fills the layout. Tablets write the title and image into views from
 * the layout, while phones build them in code and scale the image to the screen width.
 */
package com.selrarex.riteflo.discharge;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PumpSpecsFragment extends Fragment {

	/**
	 * Holds the matched pump's fields; populateSpecs reads model, size, overview, features,
	 * specifications and accessories from it.
	 */
	HashMap specs;
	String selectedModel;

	public Long pumpId;

	/**
	 * Empties linearLayout, looks up a drawable named after the lowercased model, and adds the
	 * title, image and text sections. On tablets the title and image go into fixed views outside
	 * linearLayout.
	 */
	private void populateSpecs() {

		LinearLayout layout = (LinearLayout) this.getView().findViewById(R.id.linearLayout);
		layout.removeAllViews();

		String model = (String) specs.get("model");
		String modelLowerCase = model.toLowerCase();
		String fileName = "@drawable/" + modelLowerCase;
		// Resource names cannot start with a digit, so such models get an "a" prefix: model "ABC"
		// gives "@drawable/abc", and "4X" gives "@drawable/a4x".
		if (modelLowerCase.substring(0, 1).matches("[0-9]")) {
			// make sure it doesn't start with a number
			fileName = "@drawable/a" + modelLowerCase;
		}

		// getIdentifier returns 0 when no drawable has that name.
		int imageResource = this.getResources().getIdentifier(fileName, "drawable", getActivity().getPackageName());

		Resources res = this.getResources();
		Boolean isTablet = res.getBoolean(R.bool.isTablet);

		if (isTablet) {
			TextView modelText = (TextView) this.getView().findViewById(R.id.imageTitleTextView);
			modelText.setText(model + " (" + (String) specs.get("size") + ")");
			ImageView pumpImage = (ImageView) this.getView().findViewById(R.id.imageView);
			// Get the specific drawable, match by model
			pumpImage.setImageResource(imageResource);

		} else {
			// Phones build the title and image in code, in linearLayout emptied above.
			TextView modelText = new TextView(getActivity());
			modelText.setPadding(12, 0, 12, 0);
			modelText.setText(model + " (" + (String) specs.get("size") + ")");
			modelText.setTextSize((float) 18);
			modelText.setTypeface(null, Typeface.BOLD);
			layout.addView(modelText);

			LinearLayout imageLayout = new LinearLayout(getActivity());
			imageLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			layout.addView(imageLayout);

			Display display = this.getActivity().getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			double desiredWidth = (double) display.getWidth();

			ImageView imageView = new ImageView(getActivity());

			imageView.setImageResource(imageResource);
			Drawable d = imageView.getDrawable();
			// The cast requires the resource to be a bitmap image.
			Bitmap b = ((BitmapDrawable)d).getBitmap();

			// The image width is set to the screen width over 1.8, keeping its aspect ratio. For
			// example, with a 1080 px screen and a 540x300 bitmap, scaleFactor is 0.5 and
			// desiredHeight is 600, giving 600x333 px.
			double scaleFactor = (double)b.getWidth()/desiredWidth;
			double desiredHeight = b.getHeight()/scaleFactor;

			LayoutParams params = new LayoutParams((int)(desiredWidth/1.8), (int)(desiredHeight/1.8));
			imageView.setLayoutParams(params);

			imageLayout.addView(imageView);
		}

		TextView specsText = new TextView(getActivity());
		specsText.setPadding(12, 0, 12, 0);

		// String concatenation turns any missing key into the text "null".
		String lines = "OVERVIEW\n" +
	    			  (String) specs.get("overview") +
	    			  "\n\nFEATURES\n" +
	    			  (String) specs.get("features") +
	    			  "\n\nSPECS\n" +
	    			  (String) specs.get("specifications") +
	    			  "\n\nACCESSORIES\n" +
	    			  (String) specs.get("accessories");

		specsText.setText(lines);
		layout.addView(specsText);
	}

	/**
	 * Reads every pumpObject into one reused map, so a tag missing from a later pump keeps the
	 * earlier pump's value. populateSpecs runs at the moment of a match, so it draws the matched
	 * pump's values. If the model appears more than once, each match redraws the layout and the
	 * last one stays.
	 */
	private void parseSpecs(XmlPullParser theParser) throws IOException, XmlPullParserException {

      int eventType = theParser.getEventType();
      HashMap currentPump = new HashMap();
      boolean showPump = false;

      while (eventType != XmlPullParser.END_DOCUMENT) {

    	  switch (eventType){
    	  	case XmlPullParser.START_TAG:
          		String name = theParser.getName();
          		if (name.equals("model")){
          			currentPump.put("model", theParser.nextText());
          		} else if(name.equals("size")) {
          			currentPump.put("size", theParser.nextText());
          		} else if(name.equals("overview")) {
          			currentPump.put("overview", theParser.nextText());
          		} else if(name.equals("features")) {
          			currentPump.put("features", theParser.nextText());
          		} else if(name.equals("size")) {
          			currentPump.put("size", theParser.nextText());
          		} else if(name.equals("specifications")) {
          			currentPump.put("specifications", theParser.nextText());
          		} else if(name.equals("accessories")) {
          			currentPump.put("accessories", theParser.nextText());
          		}
          		break;
            case XmlPullParser.END_TAG:
            		if (theParser.getName().equalsIgnoreCase("pumpObject")) {
                		// show the specs of the selected model
            			showPump = selectedModel.equals(currentPump.get("model"));
            			if (showPump) {
                			specs = currentPump;
            				populateSpecs();
            			}
            		}
            		break;
          }
          eventType = theParser.next();
      }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container, no view is created.
		if (container == null) { return null; }
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.pump_specs_controller_layout, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// pumpId is resolved here and again in onResume, whichever runs first.
		if (pumpId == null) {
			 pumpId = this.getArguments().getLong("_id");
		}

		// Reset on every activity creation; it is filled only by a match in parseSpecs.
		specs = new HashMap();

	}

	/**
	 * Re-reads the record and re-parses the asset on every resume, so a model chosen in the list
	 * while this fragment was paused is shown on return.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (pumpId == null) {
			 pumpId = this.getArguments().getLong("_id");
		}

		Cursor cursor = DatabaseAccess.getInstance(this.getActivity()).findPumpTool(pumpId);
		this.getActivity().startManagingCursor(cursor);

		if (cursor != null) {
			selectedModel = cursor.getString(cursor.getColumnIndexOrThrow("selected_pump_model"));


			// With no model, the whole spec area is hidden: mainLayout on tablets, scrollView on
			// phones; with one, it is shown again.
			if (selectedModel == null || selectedModel.equals("")) {
				// No model selected yet; hide the layout.
				selectedModel = "";

				Resources res = this.getResources();
				Boolean isTablet = res.getBoolean(R.bool.isTablet);

				if (isTablet) {
					LinearLayout layout = (LinearLayout) this.getView().findViewById(R.id.mainLayout);
					layout.setVisibility(View.INVISIBLE);
				} else {
					ScrollView layout = (ScrollView) this.getView().findViewById(R.id.scrollView);
					layout.setVisibility(View.INVISIBLE);
				}

			} else {
				// Chooses the same view that the empty-model branch hides: mainLayout on tablets,
				// scrollView on phones.
				this.getView().findViewById(this.getResources().getBoolean(R.bool.isTablet) ? R.id.mainLayout : R.id.scrollView).setVisibility(View.VISIBLE);

				try {
			        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			        XmlPullParser parser = factory.newPullParser();
			        InputStream dataFile = this.getActivity().getAssets().open("pump_data.xml");
			        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			        parser.setInput(dataFile,null);
			        parseSpecs(parser);
			        dataFile.close();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs after both branches, so the cursor is closed whether or not a model was set.
		this.getActivity().stopManagingCursor(cursor);
		cursor.close();
	}
}
