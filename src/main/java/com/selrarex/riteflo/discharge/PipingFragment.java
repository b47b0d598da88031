/*
 * Backs a DischargeFragmentBase with column names in the pipe tool table and with hooks that store
 * and load them. Each save method writes one string, int or double to the pipe tool row for the
 * given id, then sets active_pipe_tool to 1 on the project row with that same id. getRecordCursor
 * reads the row keyed by the inherited recordId, refreshTabs asks the hosting PipeTabController to
 * update its views, and setupFieldTitles styles the four field titles.
 */
package com.selrarex.riteflo.discharge;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.PipeTabController;
import com.selrarex.riteflo.database.DatabaseAccess;

public class PipingFragment extends DischargeFragmentBase {

	@Override
	public String getMaterialColumn() {
		return "material";
	}

	@Override
	public String getCFactorColumn() {
		return "c_factor";
	}

	@Override
	public String getActualDiameterColumn() {
		return "actual_diameter";
	}

	@Override
	public String getDisplayDiameterColumn() {
		return "display_diameter";
	}

	@Override
	public String getStaticDischargeColumn() {
		return "flow_rate";
	}

	@Override
	public String getFlowRateColumn() {
		return "pipe_length";
	}

	@Override
	public String getPipeLengthColumn() {
		return "pumping_hours";
	}

	@Override
	public String getPressureHeadColumn() {
		return "cost_per_kwh";
	}

	@Override
	public String getMaterialPointerColumn() {
		return "material_picker_pointer";
	}

	@Override
	public String getDiameterPointerColumn() {
		return "diameter_picker_pointer";
	}

	@Override
	public void saveStringValue(long toolId, String field, String val) {

		DatabaseAccess.getInstance(getActivity()).updatePipeToolString(toolId, field, val);

		// The tool id doubles as the project key here, as in the other save methods.
		DatabaseAccess.getInstance(getActivity()).updateProjectInt(toolId, "active_pipe_tool", 1);

	}

	@Override
	public void saveIntValue(long id, String field, int val) {
		DatabaseAccess.getInstance(getActivity()).updatePipeToolInt(id, field, val);

		DatabaseAccess.getInstance(getActivity()).updateProjectInt(id, "active_pipe_tool", 1);

	}

	@Override
	public void saveDoubleValue(long id, String field, double val) {

		DatabaseAccess.getInstance(getActivity()).updatePipeToolDouble(id, field, val);

		DatabaseAccess.getInstance(getActivity()).updateProjectInt(id, "active_pipe_tool", 1);

	}

	@Override
	public Cursor getRecordCursor() {
		// recordId is inherited; this reads the row the save methods write when they are given
		// that same id.
		return DatabaseAccess.getInstance(getActivity()).findPipeTool(recordId);
	}

	@Override
	public void updateSuctionFlowRate(double newFlowRate) {

	}

	@Override
	public void refreshTabs() {
		// The cast throws ClassCastException unless getActivity() returns a PipeTabController.
		PipeTabController controller = (PipeTabController) getActivity();
		controller.updateViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstance) {

		// With no container there is nothing to attach to, so no view is made.
		if (view == null) {
			return null;
		}

		return (LinearLayout) inflater.inflate(R.layout.piping_view_controller_layout, view, false);

	}

	@Override
	public void setupFieldTitles() {

		// Loaded on each call and shared by all four titles, which get the same face and a 16sp
		// size.
		Typeface framd = Typeface.createFromAsset(getActivity().getAssets(), "fonts/framd.ttf");

		TextView textView = (TextView) getView().findViewById(R.id.field1Title);
		textView.setTypeface(framd);
		textView.setTextSize(16f);
		textView.setText(R.string.pipe_tool_field_1_title);

		textView = (TextView) getView().findViewById(R.id.field2Title);
		textView.setTypeface(framd);
		textView.setTextSize(16f);
		textView.setText(R.string.pipe_tool_field_2_title);

		textView = (TextView) getView().findViewById(R.id.field3Title);
		textView.setTypeface(framd);
		textView.setTextSize(16f);
		textView.setText(R.string.pipe_tool_field_3_title);

		textView = (TextView) getView().findViewById(R.id.field4Title);
		textView.setTypeface(framd);
		textView.setTextSize(16f);
		textView.setText(R.string.pipe_tool_field_4_title);

	}

}
