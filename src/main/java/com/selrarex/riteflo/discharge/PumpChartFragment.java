/*
 * Draws a pump performance chart with androidplot from an XML asset named after the pump model
 * stored on the record, plus the record's saved duty and NPSHA points. onResume reads the model
 * from the database and calls loadPumpXml, which streams the asset into parseXml. parseXml gathers
 * curve point lists, curve names and axis and label settings, then calls configurePlot once the
 * closing pumpObject tag arrives. configurePlot styles the plot, reads flow, TDH and NPSHA from
 * the record, and adds the series and text labels. captureChart later turns the laid-out chart
 * into a bitmap.
 */
package com.selrarex.riteflo.discharge;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.selrarex.riteflo.R;
import com.selrarex.riteflo.database.DatabaseAccess;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PumpChartFragment extends Fragment {

	/**
	 * Assigned only in configurePlot; captureChart reads it, so a capture needs a configured chart
	 * first.
	 */
	private XYPlot plot;
	/**
	 * Record key; onCreate fills it from the _id argument only when nothing has set it beforehand.
	 */
	public Long pumpRecordId;
	/**
	 * Cached in onResume so configurePlot and captureChart can reach the view, window and
	 * resources without going back through the fragment.
	 */
	public View rootView;
	public Activity activity;
	
	/**
	 * Maps tag name to text for the single-value settings and is replaced by parseXml's map when
	 * pumpObject closes; values stay strings and are parsed in configurePlot.
	 */
	HashMap pumpConfig;
	/**
	 * curves holds one list of doubles per curve element, used in pairs as x values then y values;
	 * curveNames holds the first character of each comma-separated name, indexed alongside curves.
	 */
	ArrayList curves,curveNames;
	
	/**
	 * Asset base name; loadPumpXml opens pumpModel followed by .xml.
	 */
	String pumpModel;
	public Resources resources;
	
	/**
	 * Namespace processing is off, so parseXml matches tags by their plain names, and a null
	 * encoding lets the parser detect it from the stream. Parse and I/O errors are only printed,
	 * and an error before pumpObject closes means configurePlot never runs for this load.
	 */
	private void loadPumpXml() {
		try {
			XmlPullParserFactory pullParserFactory;
			XmlPullParser parser;
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			InputStream in_s = this.getActivity().getAssets().open(pumpModel+".xml");
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in_s, null);
			parseXml(parser);
			in_s.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Measures the main layout at exactly the display's width and height and lays it out at the
	 * origin, so the bitmap has the screen's size rather than the view's current size.
	 * createBitmap copies the cache before caching is switched off, because disabling the cache
	 * discards the cached image.
	 */
	public Bitmap captureChart(){
		View view = rootView.findViewById(R.id.mainLayout);
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		plot.buildDrawingCache(true);
		Display display = activity.getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),  
	    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)); 
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
	return b;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// With no container, no view is inflated for this fragment.
			if (container == null) {
				return null;
			}
			return (RelativeLayout) inflater.inflate(
					R.layout.pump_chart_layout, container, false);
	}
	@Override
	public void onAttach(Activity activity) {
			super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Bundle.getLong returns 0 when the _id key is absent.
			if (pumpRecordId == null) {
				Bundle args = getArguments();
				pumpRecordId = args.getLong("_id");
			}
	}
	/**
	 * Walks the pull events once. Each recognised START_TAG reads its text with nextText, which
	 * leaves the parser on that tag's END_TAG, and the next() at the loop's end steps past it, so
	 * the END_TAG branch only sees closings of tags whose text was not read, such as pumpObject.
	 * Curve text splits on commas into doubles, for example 0,50,100 gives [0.0, 50.0, 100.0];
	 * curveNames keeps the first character of each name, so rpm1,npsh1 gives r and n.
	 */
	@SuppressWarnings("unchecked")
	public void parseXml(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		int eventType = parser.getEventType();
		HashMap curElement = new HashMap();
		// Clearing first keeps a reload on each resume from stacking curves onto the previous
		// model's.
		curves.clear(); curveNames.clear();
		 
			while (eventType != XmlPullParser.END_DOCUMENT){
				// A fresh list on every event, kept only when the event is a curve tag.
				ArrayList yieldDataPoints = new ArrayList<Double>();
				String name;
				switch (eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if (name.equals("curve")){
							String s = parser.nextText();
							String[] pairs = s.toString().split(",");
							for (int i = 0; i <= pairs.length-1;i++){
								double value = Double.parseDouble(pairs[i]);
								yieldDataPoints.add(value);
							}
							curves.add(yieldDataPoints);
						}else if (name.equals("curveNames")){
							String s = parser.nextText();
							String[] pairs = s.toString().split(",");
							for (int i = 0; i <= pairs.length-1;i++){
								String curveName = pairs[i].substring(0, 1);
								curveNames.add(curveName);
							}
						}else if (name.equals("pumpTitleString")){
							curElement.put("pumpTitleString", parser.nextText());
						}else if (name.equals("minXAxis")){
							curElement.put("minXAxis", parser.nextText());
						}else if (name.equals("maxXAxis")){
							curElement.put("maxXAxis", parser.nextText());
						}else if (name.equals("majorTickXAxis")){
							curElement.put("majorTickXAxis", parser.nextText());
						}else if (name.equals("minYAxis")){
							curElement.put("minYAxis", parser.nextText());
						}else if (name.equals("maxYAxis")){
							curElement.put("maxYAxis", parser.nextText());
						}else if (name.equals("majorTickYAxis")){
							curElement.put("majorTickYAxis", parser.nextText());
						}else if (name.equals("rpmLabel1")){
							curElement.put("rpmLabel1", parser.nextText());
						}else if (name.equals("rpmLabel2")){
							curElement.put("rpmLabel2", parser.nextText());
						}else if (name.equals("rpmLabel3")){
							curElement.put("rpmLabel3", parser.nextText());
						}else if (name.equals("npshrLabel1")){
							curElement.put("npshrLabel1", parser.nextText());
						}else if (name.equals("npshrLabel2")){
							curElement.put("npshrLabel2", parser.nextText());
						}else if (name.equals("npshrLabel3")){
							curElement.put("npshrLabel3", parser.nextText());
						}else if (name.equals("efficiencyLabel")){
							curElement.put("efficiencyLabel", parser.nextText());
						}
						
						break;
					case XmlPullParser.END_TAG:
							name = parser.getName();
							// Only the closing pumpObject tag passes this test, and drawing starts
							// there, so every setting and curve the chart needs must come before
							// it in the file.
							if (!name.equalsIgnoreCase("curve") && name.equalsIgnoreCase("pumpObject")){
								pumpConfig = curElement;
								configurePlot();
							}
						break;
				}
		        eventType = parser.next();
			}
	}
/**
 * Needs rootView, activity, resources and pumpRecordId set beforehand, as onResume() does before loading
 * the XML.
 */
void configurePlot(){

	plot = (XYPlot) rootView.findViewById(R.id.mySimpleXYPlot);
	// Removes series left from an earlier configuration, so a repeated resume redraws instead of
	// overlaying.
	plot.clear();
	
    plot.setBackgroundColor(Color.WHITE);
    plot.getBackgroundPaint().setColor(Color.WHITE);
    // Legend and range label widgets are taken out of the layout; the legend's text paint is still
    // set further down.
    plot.getLayoutManager().remove(plot.getLegendWidget());
    plot.getLayoutManager().remove(plot.getRangeLabelWidget());
    plot.getDomainLabelWidget().position(0, com.androidplot.ui.XLayoutStyle.RELATIVE_TO_CENTER,16,com.androidplot.ui.YLayoutStyle.ABSOLUTE_FROM_BOTTOM); 
	
    if(activity != null){
    
	int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
	int marginLeft; int marginRight;
	if(resources.getBoolean(R.bool.isTablet)){
		screenWidth = screenWidth / 2;
		plot.getDomainLabelWidget().position(0, com.androidplot.ui.XLayoutStyle.RELATIVE_TO_CENTER,16,com.androidplot.ui.YLayoutStyle.ABSOLUTE_FROM_BOTTOM); 
	}
    // Margins follow screen width with integer division: a 1080 px phone gives left 108-45 = 63
    // and 54 on the other sides; a 2048 px tablet is halved to 1024 first, giving 57 and 51.
    marginLeft = (screenWidth / 10) -45;
    marginRight = screenWidth /20;
    plot.getGraphWidget().setMargins(marginLeft, marginRight, marginRight, marginRight);
    }
    
    plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
    plot.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
    plot.getBorderPaint().setColor(Color.TRANSPARENT); 
    plot.getGraphWidget().getDomainGridLinePaint().setColor(resources.getColor(R.color.feathergray));
    plot.getGraphWidget().getDomainSubGridLinePaint().setColor(resources.getColor(R.color.feathergray)); 
    plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
    plot.getGraphWidget().getDomainOriginLinePaint().setStrokeWidth(2f);
    plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
    plot.getGraphWidget().getRangeGridLinePaint().setColor(resources.getColor(R.color.feathergray));
    plot.getGraphWidget().getRangeSubGridLinePaint().setColor(resources.getColor(R.color.feathergray));
    plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);
    plot.getGraphWidget().getRangeOriginLinePaint().setStrokeWidth(2f);
    plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
    plot.getTitleWidget().getLabelPaint().setColor(Color.BLACK);
    plot.getDomainLabelWidget().getLabelPaint().setColor(Color.BLACK);
    plot.getLegendWidget().getTextPaint().setColor(Color.BLACK);
	// Axis settings arrive as text and are parsed here; a missing tag yields null and the parse
	// throws, so each of these six tags must be in the XML.
	double minXAxis = Double.parseDouble((String) pumpConfig.get("minXAxis"));
	double maxXAxis = Double.parseDouble((String) pumpConfig.get("maxXAxis"));
	int majorTickXAxis = Integer.parseInt((String) pumpConfig.get("majorTickXAxis"));
	double minYAxis = Double.parseDouble((String) pumpConfig.get("minYAxis"));
	double maxYAxis = Double.parseDouble((String) pumpConfig.get("maxYAxis"));
	int majorTickYAxis = Integer.parseInt((String) pumpConfig.get("majorTickYAxis"));
    plot.setDomainBoundaries(Double.valueOf(minXAxis),Double.valueOf(maxXAxis),com.androidplot.xy.BoundaryMode.FIXED);
    plot.setRangeBoundaries(Double.valueOf(minYAxis), Double.valueOf(maxYAxis), com.androidplot.xy.BoundaryMode.FIXED);  
    // two ticks per major tick interval; every second tick gets a label
    plot.setDomainStep(com.androidplot.xy.XYStepMode.SUBDIVIDE,(int) (((maxXAxis - minXAxis)/ majorTickXAxis)*2 +1));
    // Example: minYAxis 0, maxYAxis 200, majorTickYAxis 50 gives (200/50)*2+1 = 9 ticks 25 apart,
    // labelled at 0, 50, 100, 150 and 200. The int cast truncates, so 0 to 110 by 50 gives 5.4,
    // which becomes 5.
    plot.setRangeStep(com.androidplot.xy.XYStepMode.SUBDIVIDE,(int) (((maxYAxis - minYAxis)/ majorTickYAxis)*2 +1));
    plot.setTicksPerDomainLabel(2); plot.setTicksPerRangeLabel(2);
	plot.setDomainValueFormat(new DecimalFormat("0")); plot.setRangeValueFormat(new DecimalFormat("0"));
	// Text sizes are pixels scaled by density: at density 2 the title is 36 px and axis labels 20
	// px.
	float textScale = 18 * resources.getDisplayMetrics().density;
	plot.getTitleWidget().getLabelPaint().setTextSize(textScale);
	plot.setTitle(((String) pumpConfig.get("pumpTitleString")).toString());
	textScale = 10 * resources.getDisplayMetrics().density;
	plot.getGraphWidget().getDomainLabelPaint().setTextSize(textScale);
	plot.getGraphWidget().getRangeLabelPaint().setTextSize(textScale);
	plot.getDomainLabelWidget().getLabelPaint().setTextSize(textScale);
	plot.getDomainLabelWidget().setWidth(40);
	// The domain label widget is given its text size plus 2 px of height.
	plot.getDomainLabelWidget().setHeight(textScale + 2);
	plot.getGraphWidget().setDomainLabelOrientation(-45);
	
	Cursor mainCursor;
	DatabaseAccess dba = DatabaseAccess.getInstance(getActivity());
	// The duty point comes from the stored record, not from the input fields, so it shows only
	// values PumpInputsFragment has already saved.
	mainCursor = dba.findPumpTool(pumpRecordId);
	activity.startManagingCursor(mainCursor);
	
	double flowRateParameters = mainCursor.getDouble(mainCursor.getColumnIndexOrThrow("flow_rate_condition"));
	double tdhParameters = mainCursor.getDouble(mainCursor.getColumnIndexOrThrow("tdh_condition"));
	double npshParameters = mainCursor.getDouble(mainCursor.getColumnIndexOrThrow("npsha_condition"));
	
	// One-element arrays make single-point series: both use the flow rate as x, with TDH and NPSHA
	// as their y values.
	Double[] pointX = {flowRateParameters};
	Double[] pointY = {tdhParameters};
	Double[] pointYNPSH = {npshParameters};
	
	//Draw Duty Point
		
		com.androidplot.xy.SimpleXYSeries pointSeries = new com.androidplot.xy.SimpleXYSeries(Arrays.asList(pointX), Arrays.asList(pointY), "duty point");
		com.androidplot.xy.SimpleXYSeries npshSeries = new com.androidplot.xy.SimpleXYSeries(Arrays.asList(pointX), Arrays.asList(pointYNPSH), "npsh point");
		com.androidplot.xy.LineAndPointFormatter pointFormatter = new com.androidplot.xy.LineAndPointFormatter();
		pointFormatter.setPointLabelFormatter(new com.androidplot.xy.PointLabelFormatter());
		pointFormatter.getLinePaint().setStrokeWidth(3);
		pointFormatter.getLinePaint().setColor(resources.getColor(R.color.black));
		pointFormatter.getVertexPaint().setColor(resources.getColor(R.color.chart_lime));
		pointFormatter.getFillPaint().setColor(resources.getColor(R.color.black));
		// Value labels are painted transparent so they stay hidden; the 24-wide filled vertex
		// draws the duty point as a large lime dot.
		pointFormatter.getPointLabelFormatter().getTextPaint().setColor(resources.getColor(R.color.transparent));
		pointFormatter.getVertexPaint().setStyle(Paint.Style.FILL_AND_STROKE);
			pointFormatter.getVertexPaint().setStrokeWidth(24);
		plot.addSeries(pointSeries, pointFormatter);
		com.androidplot.xy.LineAndPointFormatter npshFormatter = new com.androidplot.xy.LineAndPointFormatter();
		npshFormatter.setPointLabelFormatter(new com.androidplot.xy.PointLabelFormatter());
		npshFormatter.getLinePaint().setStrokeWidth(3);
		npshFormatter.getLinePaint().setColor(resources.getColor(R.color.transparent));
		npshFormatter.getVertexPaint().setColor(resources.getColor(R.color.red));
		npshFormatter.getFillPaint().setColor(resources.getColor(R.color.chart_red));
		npshFormatter.getPointLabelFormatter().getTextPaint().setColor(resources.getColor(R.color.transparent));
		npshFormatter.getVertexPaint().setStyle(Paint.Style.STROKE);
		npshFormatter.getVertexPaint().setStrokeWidth(24);
		// Alpha 99 of 255 leaves the NPSH marker a partly see-through red ring.
		npshFormatter.getVertexPaint().setAlpha(99);
		plot.addSeries(npshSeries, npshFormatter);
		
		// Curves are consumed in pairs, the even index as x values and the next as y, so the file
		// needs an even number of curve elements of matching lengths; each pair's style comes from
		// curveNames at the even index.
		for(int i = 0; i < curves.size(); i += 2) {
			
			ArrayList<Double> bpIndexedList = (ArrayList<Double>) curves.get(i);
			ArrayList<Double> npIndexedList = (ArrayList<Double>) curves.get(i+1);
			Double[] bpData = (Double[]) bpIndexedList.toArray(new Double[bpIndexedList.size()]);
			Double[] npData = (Double[]) npIndexedList.toArray(new Double[npIndexedList.size()]);
			
			com.androidplot.xy.SimpleXYSeries series = new com.androidplot.xy.SimpleXYSeries(Arrays.asList(bpData), Arrays.asList(npData), "Series" + i);
			String curveName = (String) curveNames.get(i);
			//draw curve
			com.androidplot.xy.LineAndPointFormatter theFormatter = new com.androidplot.xy.LineAndPointFormatter();
			
			// A name starting with r gives a black line, n an orange one, anything else blue;
			// vertices and value labels stay transparent so only the lines show.
			if (curveName.equals("r")) {
				theFormatter.setPointLabelFormatter(new com.androidplot.xy.PointLabelFormatter());
				theFormatter.getLinePaint().setStrokeWidth(3);
				theFormatter.getLinePaint().setColor(resources.getColor(R.color.black));
				theFormatter.getVertexPaint().setColor(resources.getColor(R.color.transparent));
				theFormatter.getFillPaint().setColor(resources.getColor(R.color.transparent));
				theFormatter.getPointLabelFormatter().getTextPaint().setColor(resources.getColor(R.color.transparent));
			}else if (curveName.equals("n")) {
				theFormatter.setPointLabelFormatter(new com.androidplot.xy.PointLabelFormatter());
				theFormatter.getLinePaint().setStrokeWidth(3);
				theFormatter.getLinePaint().setColor(resources.getColor(R.color.chart_orange));
				theFormatter.getVertexPaint().setColor(resources.getColor(R.color.transparent));
				theFormatter.getFillPaint().setColor(resources.getColor(R.color.transparent));
				theFormatter.getPointLabelFormatter().getTextPaint().setColor(resources.getColor(R.color.transparent));
			}else{
				theFormatter.setPointLabelFormatter(new com.androidplot.xy.PointLabelFormatter());
				theFormatter.getLinePaint().setStrokeWidth(3);
				theFormatter.getLinePaint().setColor(resources.getColor(R.color.chart_blue));
				theFormatter.getVertexPaint().setColor(resources.getColor(R.color.transparent));
				theFormatter.getFillPaint().setColor(resources.getColor(R.color.transparent));
				theFormatter.getPointLabelFormatter().getTextPaint().setColor(resources.getColor(R.color.transparent));
				// A one-point curve draws no line, so its vertex gets a visible blue 12-wide dot
				// instead.
				if (bpData.length == 1){
					theFormatter.getVertexPaint().setColor(resources.getColor(R.color.chart_blue));
					theFormatter.getVertexPaint().setStrokeWidth(12);
				}
			}
			plot.addSeries(series, theFormatter);
		}
		
		// Label texts are read as strings, so each of these seven tags must be present.
		String rpm1 = ((String) pumpConfig.get("rpmLabel1")).toString();
		String rpm2 = ((String) pumpConfig.get("rpmLabel2")).toString();
		String rpm3 = ((String) pumpConfig.get("rpmLabel3")).toString();
		String npsh1 = ((String) pumpConfig.get("npshrLabel1")).toString();
		String npsh2 = ((String) pumpConfig.get("npshrLabel2")).toString();
		String npsh3 = ((String) pumpConfig.get("npshrLabel3")).toString();
		String bep = ((String) pumpConfig.get("efficiencyLabel")).toString();
		
		// Passed to TextView.setTextSize(float), which takes scaled pixels, with a floor of 9:
		// density 1 gives 7, raised to 9, and density 2 gives 14.
		float labelTextScale = 7 * resources.getDisplayMetrics().density;
		if (labelTextScale < 9){
			labelTextScale = 9;}
		// One TextView variable is reused for all seven labels.
		TextView rpmText1 = (TextView) rootView.findViewById(R.id.bepTextView);
		rpmText1.setTextSize(labelTextScale);
		rpmText1.setText(bep);
			
		rpmText1 = (TextView) rootView.findViewById(R.id.rpmTextView1);
		rpmText1.setTextSize(labelTextScale);
		rpmText1.setText(rpm1);
		
		rpmText1 = (TextView) rootView.findViewById(R.id.rpmTextView2);
		rpmText1.setTextSize(labelTextScale);
		rpmText1.setText(rpm2);
		rpmText1 = (TextView) rootView.findViewById(R.id.rpmTextView3);
		rpmText1.setTextSize(labelTextScale);
		rpmText1.setText(rpm3);
		rpmText1 = (TextView) rootView.findViewById(R.id.npshTextView1);
		rpmText1.setTextSize(labelTextScale);
		rpmText1.setText(npsh1);
		rpmText1 = (TextView) rootView.findViewById(R.id.npshTextView2);
		rpmText1.setTextSize(labelTextScale);
		rpmText1.setText(npsh2);
		rpmText1 = (TextView) rootView.findViewById(R.id.npshTextView3);
		rpmText1.setTextSize(labelTextScale);
		rpmText1.setText(npsh3);
		// The cursor is released only after all three values have been read.
		activity.stopManagingCursor(mainCursor);
		mainCursor.close();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Collections are created here, ahead of the first load in onResume.
		pumpConfig = new HashMap();
		curves = new ArrayList();
		curveNames = new ArrayList();
		
} 
	@Override
	public void onResume() {
			super.onResume();
			
			// Reassigned on every resume so they match the current view and host activity.
			rootView = getView();
			activity = getActivity();
			resources = getResources();
			DatabaseAccess dba = DatabaseAccess.getInstance(getActivity());
			Cursor mainCursor = dba.findPumpTool(pumpRecordId);
			getActivity().startManagingCursor(mainCursor);
			if (mainCursor != null) {
				pumpModel = mainCursor.getString(mainCursor.getColumnIndexOrThrow("selected_pump_model"));
				// With no model selected the chart is hidden, but loading still goes ahead; with one,
				// it is shown again.
				if (pumpModel == null || pumpModel.equals("")){
					pumpModel = ""; 
	 				if(resources.getBoolean(R.bool.isTablet)){
						FrameLayout fl = (FrameLayout) getView().findViewById(R.id.frameLayout);
						fl.setVisibility(View.INVISIBLE);
	 				}else{
	 					RelativeLayout fl = (RelativeLayout) getView().findViewById(R.id.mainLayout);
	 					fl.setVisibility(View.INVISIBLE);
	 				}
				} else {
					getView().findViewById(resources.getBoolean(R.bool.isTablet) ? R.id.frameLayout : R.id.mainLayout).setVisibility(View.VISIBLE);
				}
				loadPumpXml();
				
			}
			getActivity().stopManagingCursor(mainCursor);
			mainCursor.close();
	}
}
