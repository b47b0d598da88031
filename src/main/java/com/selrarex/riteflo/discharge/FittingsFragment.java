/*
 * Supplies a BaseFittingsFragment with the column name for each fitting count and with the hooks
 * that read and write those counts in the pipe tool table. saveCount writes one count and flags
 * the project. saveTotals adds the twenty inherited count fields into the total column, then has
 * the hosting PipeTabController refresh its tabs. loadFittingsCursor reads the row keyed by
 * fittingId.
 */
package com.selrarex.riteflo.discharge;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrarex.riteflo.R;
import com.selrarex.riteflo.collections.PipeTabController;
import com.selrarex.riteflo.database.DatabaseAccess;

public class FittingsFragment extends BaseFittingsFragment {
@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstance){
     
     // With no container there is nothing to attach the layout to, so the fragment gives no view
     // in that case.
     if (view == null) {
   return null;
   }

   // Passing the container with attachToRoot false lets the inflater apply its layout params while
   // leaving the adding of the view to the fragment system.
   return (LinearLayout) inflater.inflate(R.layout.fittings_view_controller_layout, view, false);
     
  }

	
	@Override
	public String globeValveColumn(){
		
		return "fittings_globe_count";
		
	}
	
	@Override
	public String gateValveColumn(){
		
		return "fittings_gate_count";
		
	}
	
	@Override
	public String plugValveColumn(){
		
		return "fittings_plug_count";
		
	}
	
	@Override
	public String angleValveColumn(){
		
		return "fittings_angle_count";
		
	}
	
	@Override
	public String checkValveColumn(){
		
		return "fittings_check_count";
		
	}
	
	@Override
	public String butterflyValveColumn(){
		
		return "fittings_bfv_count";
		
	} 
	
	@Override
	public String ballValveColumn(){
		
		return "fittings_ball_hundred_count";
		
	}
	
	@Override
	public String returnBendColumn(){
		
		return "fittings_return_bend_count";
		
	}
	
	@Override
	public String bellInletColumn(){
		
		return "fittings_bell_count";
		
	}
	 
	@Override
	public String squareInletColumn(){
		
		return "fittings_square_count";
		
	}
	 
	@Override
	public String reducerColumn(){
		
		return "fittings_reducer_count";
		
	}
	
	@Override
	public String inwardPipeColumn(){
		
		return "fittings_inward_pipe_count";
		
	}
	
	@Override
	public String elbow45Column(){
		
		return "fittings_forty_five_count";
		
	}
	
	@Override
	public String elbow90Column(){
		
		return "fittings_ninety_count";
		
	}
	
	@Override
	public String roadRampColumn(){
		
		return "fittings_roadramp_count";
		
	}
	
	@Override
	public String enlargementColumn(){
		
		return "fittings_enlargement_count";
		
	}
	
	@Override
	public String teeLineColumn(){
		
		return "fittings_teeline_count";
		
	}
	@Override
	public String teeBranchColumn(){
		
		return "fittings_teebranch_count";
		
	}
	
	@Override
	public String manifoldColumn(){
		
		return "fittings_manifold_count";
		
	}
	
	@Override
	public String suctionColumn(){
		
		// Suction counts are kept in the screen column, so reads and writes for suction both use
		// this name.
		return "fittings_screen_count";
		
	}
	
	@Override
	public String fittingsTotalColumn(){
		
		return "fittings_total_count";
		
	}
	
	@Override
	public void saveCount(long id, String field, int val){
		
		// The same id keys both updates: the pipe tool row gets the count, and the project row
		// with that id gets active_pipe_tool set to 1.
		DatabaseAccess.getInstance(getActivity()).updatePipeToolInt(id, field, val);
		
		DatabaseAccess.getInstance(getActivity()).updateProjectInt(id, "active_pipe_tool", 1);
		
	}
	
	@Override
 public void saveTotals(){
		
		 // Includes only the twenty counts, not the total itself; for example 2 gate valves plus 3
		 // ninety-degree elbows with all else zero gives 5.
		 int totalFittings = globeValveCount + gateValveCount + plugValveCount +angleValveCount + checkValveCount + butterflyValveCount + ballValveCount + returnBendCount + bellInletCount + squareInletCount + reducerCount + inwardPipeCount + elbow45Count + elbow90Count + roadRampCount + enlargementCount + teeLineCount + teeBranchCount + manifoldCount + suctionCount;
		  
		  // Written to the row keyed by fittingId, the same row loadFittingsCursor reads.
		  DatabaseAccess.getInstance(getActivity()).updatePipeToolInt(fittingId, fittingsTotalColumn(), totalFittings);
		  // The cast throws ClassCastException unless getActivity() returns a PipeTabController.
		  PipeTabController controller = (PipeTabController) getActivity();
		 
		  // Comes after the write, so anything reloaded during the refresh already sees the new
		  // total.
		  controller.refreshTabs();
			 
		 
		 
	 }
	
	@Override
	public Cursor loadFittingsCursor(){
		
		return DatabaseAccess.getInstance(getActivity()).findPipeTool(fittingId);
		
	}
}
