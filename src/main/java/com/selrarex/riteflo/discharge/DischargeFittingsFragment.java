/*
 * Supplies the discharge-side column names for the fittings screen and saves the total fitting
 * count for one TDH tool. Each overridden column method returns a fixed name with the
 * discharge_fittings_ prefix. saveTotals adds the inherited count fields and writes the sum to the
 * TDH tool row under fittingsTotalColumn. It then sets active_tdh_tool on the project row with the
 * same id and asks the hosting activity to refresh its badges. The host activity must be a
 * TDHTabController, or the cast in saveTotals fails.
 */
package com.selrarex.riteflo.discharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.TDHTabController;
import com.selrarex.riteflo.database.DatabaseAccess;

public class DischargeFittingsFragment extends BaseFittingsFragment
{
  public DischargeFittingsFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // With no container, no view is built and null is returned. Otherwise the layout is inflated
    // without attaching, and its root must be a LinearLayout for the cast to succeed.
    return container == null ? null : (LinearLayout)inflater.inflate(R.layout.fittings_view_controller_layout, container, false);
  }

  @Override
  public String angleValveColumn()
  {
    return "discharge_fittings_angle_count";
  }

  @Override
  public String ballValveColumn()
  {
    return "discharge_fittings_ball_hundred_count";
  }

  @Override
  public String bellInletColumn()
  {
    return "discharge_fittings_bell_count";
  }

  @Override
  public String butterflyValveColumn()
  {
    return "discharge_fittings_bfv_count";
  }

  @Override
  public String checkValveColumn()
  {
    return "discharge_fittings_check_count";
  }

  @Override
  public String elbow45Column()
  {
    return "discharge_fittings_forty_five_count";
  }

  @Override
  public String elbow90Column()
  {
    return "discharge_fittings_ninety_count";
  }

  @Override
  public String enlargementColumn()
  {
    return "discharge_fittings_enlargement_count";
  }

  @Override
  public String fittingsTotalColumn()
  {
    return "discharge_fittings_total_count";
  }

  @Override
  public String gateValveColumn()
  {
    return "discharge_fittings_gate_count";
  }

  @Override
  public String globeValveColumn()
  {
    return "discharge_fittings_globe_count";
  }

  @Override
  public String inwardPipeColumn()
  {
    return "discharge_fittings_inward_pipe_count";
  }

  @Override
  public String manifoldColumn()
  {
    return "discharge_fittings_manifold_count";
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    // Super runs before button20 is hidden. INVISIBLE, not GONE, so the button keeps
    // its space in the layout.
    super.onActivityCreated(savedInstanceState);
    // Requires onCreateView to have inflated a view, since getView() returns that view.
    getView().findViewById(R.id.button20).setVisibility(View.INVISIBLE);
  }

  @Override
  public String plugValveColumn()
  {
    return "discharge_fittings_plug_count";
  }

  @Override
  public String reducerColumn()
  {
    return "discharge_fittings_reducer_count";
  }

  @Override
  public String returnBendColumn()
  {
    return "discharge_fittings_return_bend_count";
  }

  @Override
  public String roadRampColumn()
  {
    return "discharge_fittings_roadramp_count";
  }

  // Stores the sum of all fitting counts as the total and marks the TDH tool as active
  @Override
  public void saveTotals()
  {
    // The sum is split into partial sums i, j, k and m. Together they cover 19 count fields, and
    // no count for suctionColumn is added. For example, 2 gate valves plus 3 ninety-degree elbows,
    // with every other count at zero, gives a total of 5.
    int i = 0 + this.globeValveCount + this.gateValveCount + this.plugValveCount + this.angleValveCount + this.checkValveCount + this.butterflyValveCount;
    int j = this.ballValveCount + this.returnBendCount + this.bellInletCount;
    int k = i + j + this.squareInletCount + this.reducerCount + this.inwardPipeCount + this.elbow45Count + this.elbow90Count;
    int m = this.roadRampCount + this.enlargementCount + this.teeLineCount;
    int totalFittings = k + m + this.teeBranchCount + this.manifoldCount;
    // fittingId is unboxed, so it must be non-null. The same id keys the TDH tool row here and the
    // project row on the next line.
    DatabaseAccess.getInstance(getActivity()).updateTdhToolInt(this.fittingId.longValue(), fittingsTotalColumn(), totalFittings);
    DatabaseAccess.getInstance(getActivity()).updateProjectInt(this.fittingId.longValue(), "active_tdh_tool", 1);
    ((TDHTabController)getActivity()).refreshBadges();
  }

  @Override
  public String squareInletColumn()
  {
    return "discharge_fittings_square_count";
  }

  @Override
  public String suctionColumn()
  {
    return "discharge_fittings_screen_count";
  }

  @Override
  public String teeBranchColumn()
  {
    return "discharge_fittings_teebranch_count";
  }

  @Override
  public String teeLineColumn()
  {
    return "discharge_fittings_teeline_count";
  }
}
