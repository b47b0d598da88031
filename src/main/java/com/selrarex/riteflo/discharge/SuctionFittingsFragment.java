/*
 * Supplies the suction-side column name for each fitting type to BaseFittingsFragment, and
 * inflates the shared fittings layout. Every name uses the suction_fittings_ prefix and the _count
 * suffix.
 */
package com.selrarex.riteflo.discharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrarex.riteflo.R;

/**
 * Gives BaseFittingsFragment the suction-side column names. Each returned name must match a column on
 * the record.
 */
public class SuctionFittingsFragment extends BaseFittingsFragment {

   /**
    * Returns no view when there is no container to attach to; otherwise it inflates
    * fittings_view_controller_layout.
    */
   @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) { return null; }
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fittings_view_controller_layout, container, false);

		return v;
   }

   /**
    * The ball valve maps to suction_fittings_ball_hundred_count, named as in the table.
    */
   @Override
	public String ballValveColumn() {
		return "suction_fittings_ball_hundred_count";
	}

	@Override
	public String butterflyValveColumn() {
		return "suction_fittings_bfv_count";
	}

	@Override
	public String checkValveColumn() {
		return "suction_fittings_check_count";
	}

	@Override
	public String angleValveColumn() {
		return "suction_fittings_angle_count";
	}

	@Override
	public String gateValveColumn() {
		return "suction_fittings_gate_count";
	}

	@Override
	public String globeValveColumn() {
		return "suction_fittings_globe_count";
	}

	@Override
	public String plugValveColumn() {
		return "suction_fittings_plug_count";
	}

	@Override
	public String elbow45Column() {
		return "suction_fittings_forty_five_count";
	}

	@Override
	public String elbow90Column() {
		return "suction_fittings_ninety_count";
	}

	@Override
	public String returnBendColumn() {
		return "suction_fittings_return_bend_count";
	}

	@Override
	public String teeLineColumn() {
		return "suction_fittings_teeline_count";
	}

	@Override
	public String teeBranchColumn() {
		return "suction_fittings_teebranch_count";
	}

	@Override
	public String reducerColumn() {
		return "suction_fittings_reducer_count";
	}

	@Override
	public String enlargementColumn() {
		return "suction_fittings_enlargement_count";
	}

	@Override
	public String roadRampColumn() {
		return "suction_fittings_roadramp_count";
	}

	@Override
	public String bellInletColumn() {
		return "suction_fittings_bell_count";
	}

	@Override
	public String squareInletColumn() {
		return "suction_fittings_square_count";
	}

	@Override
	public String inwardPipeColumn() {
		return "suction_fittings_inward_pipe_count";
	}

	/**
	 * Gives the base class the column for the total fitting count on the suction side.
	 */
	@Override
	public String fittingsTotalColumn() {
		return "suction_fittings_total_count";
	}

	/**
	 * suctionColumn maps to the screen count column, so a caller asking for it reads and writes
	 * suction_fittings_screen_count.
	 */
	@Override
	public String suctionColumn() {
		return "suction_fittings_screen_count";
	}

	@Override
	public String manifoldColumn() {
		return "suction_fittings_manifold_count";
	}
}
