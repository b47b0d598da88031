/*
 * Lists the pumps described in the pump_data.xml asset and lets the user pick one for a pump-tool
 * record. onCreateView reads the record's selected model and five condition columns, parses the
 * asset into a list of string maps, and gives both to PumpListAdapter. A tap writes the chosen
 * model back to the database and, on tablets, asks the hosting PumpTabController to refresh. The
 * segmented control switches between the filtered and the full list, and onResume puts it back on
 * the filtered list every time the fragment returns.
 */
package com.selrarex.riteflo.discharge;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.PumpTabController;
import com.selrarex.riteflo.database.DatabaseAccess;
import com.selrarex.riteflo.helpers.SegmentedRadioGroup;
import com.selrarex.riteflo.pump.PumpListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PumpListFragment extends ListFragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds filteredItems, which onListItemClick indexes by row position, so a position refers to
	 * the list as currently shown rather than to pumpList.
	 */
	private PumpListAdapter adapter;
	private SegmentedRadioGroup segmentControl;

	/**
	 * Passed to the adapter when it is built and on every setSelection call; true selects the
	 * filtered list.
	 */
	private boolean filteredOnly;
	/**
	 * May be set directly before the view is created; while it is null, onCreateView takes it from
	 * the "_id" argument.
	 */
	public Long pumpId;
	/**
	 * One HashMap per pumpObject element, in document order, rebuilt on every onCreateView.
	 */
	private ArrayList pumpList;
	/**
	 * The map being filled while parsing; each model tag replaces it with a new map.
	 */
	private HashMap currentPump;

	/**
	 * Keyed by the record's column names; tdh and flow rate are boxed as Double, the other three
	 * as Integer.
	 */
	private HashMap conditions;
	private String selectedModel;
	private int selectedPosition;

	/**
	 * Steps through parser events until END_DOCUMENT. A model start tag opens a new map, so model
	 * must come first in each pumpObject; the other recognised tags add their text to that map,
	 * and tags it does not recognise are ignored. For example, pumpObject containing model X then
	 * size Y yields one map {model=X, size=Y}.
	 */
	private void parsePumpData(XmlPullParser theParser) throws IOException, XmlPullParserException {

      int eventType = theParser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {

    	  	switch (eventType){
          	case XmlPullParser.START_TAG:
          		String name = theParser.getName();
          		if (name.equals("model")){
          			currentPump = new HashMap();
          			// nextText leaves the parser on the field's end tag, and next() below steps
          			// past it, so only structural end tags such as pumpObject reach the END_TAG
          			// case.
          			currentPump.put("model", theParser.nextText());
          		} else if(name.equals("maxFlowGPM")) {
          			currentPump.put("maxFlowGPM", theParser.nextText());
          		} else if(name.equals("maxHeadFT")) {
          			currentPump.put("maxHeadFT", theParser.nextText());
          		} else if(name.equals("maxSolids")) {
          			currentPump.put("maxSolids", theParser.nextText());
          		} else if(name.equals("size")) {
          			currentPump.put("size", theParser.nextText());
          		} else if(name.equals("soundAttenuation")) {
          			currentPump.put("soundAttenuation", theParser.nextText());
          		} else if(name.equals("electricOption")) {
          			currentPump.put("electricOption", theParser.nextText());
          		} else if(name.equals("bothWaterTypes")) {
          			currentPump.put("bothWaterTypes", theParser.nextText());
          		} else if(name.equals("selfPriming")) {
          			currentPump.put("selfPriming", theParser.nextText());
          		} else if(name.equals("bep")) {
          			currentPump.put("bep", theParser.nextText());
          		} else if(name.equals("recommendedMaxHead")) {
          			currentPump.put("recommendedMaxHead", theParser.nextText());
          		} else if(name.equals("recommendedMinHead")) {
          			currentPump.put("recommendedMinHead", theParser.nextText());
          		} else if(name.equals("recommendedMaxFlow")) {
          			currentPump.put("recommendedMaxFlow", theParser.nextText());
          		} else if(name.equals("recommendedMinFlow")) {
          			currentPump.put("recommendedMinFlow", theParser.nextText());
          		}
          		break;
            case XmlPullParser.END_TAG:
            		// The match ignores case. A pumpObject without a model tag would add the
            		// previous pump's map a second time.
            		if (theParser.getName().equalsIgnoreCase("pumpObject")) {
                		// add currentPump to the pumpList:
                		pumpList.add(currentPump);
            		}
            		break;
          }
          eventType = theParser.next();
      }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		pumpList = new ArrayList();

		if (pumpId == null) {
			// Bundle.getLong returns 0 when the key is absent.
			pumpId = this.getArguments().getLong("_id");
		}

		// The cursor is read at once, so it must already be positioned on the record's row.
		Cursor cursor = DatabaseAccess.getInstance(this.getActivity()).findPumpTool(pumpId);
		this.getActivity().startManagingCursor(cursor);
		selectedModel = cursor.getString(cursor.getColumnIndexOrThrow("selected_pump_model"));

		// Null becomes "" so that the adapter and later comparisons always get a non-null model.
		if (selectedModel == null) {
			selectedModel = "";
		}

		// getFloat values are widened to double before they are boxed into conditions.
		double tdh = cursor.getFloat(cursor.getColumnIndexOrThrow("tdh_condition"));
		double flowRate = cursor.getFloat(cursor.getColumnIndexOrThrow("flow_rate_condition"));
		int waterCondition = cursor.getInt(cursor.getColumnIndexOrThrow("water_condition"));
		int solidsCondition = cursor.getInt(cursor.getColumnIndexOrThrow("solids_condition"));
		int soundCondition = cursor.getInt(cursor.getColumnIndexOrThrow("sound_condition"));

		conditions = new HashMap();
		conditions.put("tdh_condition", tdh);
		conditions.put("flow_rate_condition", flowRate);
		conditions.put("water_condition", waterCondition);
		conditions.put("solids_condition", solidsCondition);
		conditions.put("sound_condition", soundCondition);

		selectedPosition = -1;
		// The list always starts filtered, matching what onResume enforces.
		filteredOnly = true;

		// Parse or IO errors are only printed; pumpList keeps any pumps added before the failure,
		// and the adapter is still built from it.
		try {
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser parser = factory.newPullParser();
	        InputStream dataFile = this.getActivity().getAssets().open("pump_data.xml");
	        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	        parser.setInput(dataFile,null);
	        parsePumpData(parser);
	        dataFile.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The adapter gets the same pumpList and conditions objects, not copies.
		adapter = new PumpListAdapter(
				this.getActivity(),
				pumpList,
				conditions,
				selectedModel,
				filteredOnly
				);

		this.setListAdapter(adapter);

		View v = inflater.inflate(R.layout.pump_list_loader, container, false);

		// All needed values have been copied out above, so nothing later depends on the cursor.
		this.getActivity().stopManagingCursor(cursor);
		cursor.close();

		return v;
	}

	/**
	 * Looks up the tapped pump in the adapter's filtered items and stores its model on the
	 * pump-tool row and active_pump_tool = 1 on the project row, both keyed by pumpId. It then
	 * redraws the highlight.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		HashMap<String, String> item = new HashMap<String, String>();
		HashMap<String, String> pump;

		pump = ((HashMap<String, String>) adapter.filteredItems.get(position));

		String model = pump.get("model");
		selectedModel = model;

		// save to the database
		DatabaseAccess.getInstance(this.getActivity()).updatePumpToolString(pumpId, "selected_pump_model", model);

		// Update the active tool in the database
		DatabaseAccess.getInstance(this.getActivity()).updateProjectInt(pumpId, "active_pump_tool", 1);

		// Updates the adapter's selection in memory so the new model is highlighted without
		// reloading from the database.
		adapter.setSelection(selectedModel, filteredOnly);

		Resources res = this.getResources();
		Boolean isTablet = res.getBoolean(R.bool.isTablet);

		// Only tablets ask the host to refresh; on phones the choice is only stored.
		if (isTablet) {
			openPumpTab();
		}
	}

	/**
	 * Casts the host activity, so it fails with ClassCastException unless the activity is a
	 * PumpTabController.
	 */
	public void openPumpTab() {
		PumpTabController parent = (PumpTabController) this.getActivity();
		parent.updateDisplay();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs the adapter's filter with a fixed, non-empty string, once here and once after the
		// listener is attached.
		adapter.getFilter().filter("placeholer");
		View v = getView();
		// onResume uses segmentControl, which relies on the lifecycle calling onActivityCreated
		// before onResume.
		segmentControl = (SegmentedRadioGroup) v.findViewById(R.id.segment_text);

		segmentControl.setOnCheckedChangeListener(this);

		adapter.getFilter().filter("placeholer");

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the filtered choice shows a toast; both branches re-apply the current model with
		// the new mode.
		if (checkedId == R.id.segment_button_filtered_list) {
			filteredOnly = true;
			Toast.makeText(this.getActivity(), "Filtered Product List", Toast.LENGTH_SHORT).show();
			adapter.setSelection(selectedModel, filteredOnly);

		} else if (checkedId == R.id.segment_button_full_list) {
			filteredOnly = false;
			adapter.setSelection(selectedModel, filteredOnly);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Always show the filtered list
		filteredOnly = true;
		// RadioGroup.check fires onCheckedChanged only when the checked button actually changes.
		// The setSelection below therefore covers the case where the filtered button was already
		// checked.
		segmentControl.check(R.id.segment_button_filtered_list);
		adapter.setSelection(selectedModel, filteredOnly);

	}
}
