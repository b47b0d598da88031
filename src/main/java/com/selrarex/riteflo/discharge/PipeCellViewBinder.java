/*
 * Formats each pipe row for the fragment's cursor adapter, using the fragment's selected timestamp
 * and flow format. For each view id it handles, it writes the value itself and returns true. Any
 * other view returns false, so the adapter binds it in its default way.
 */
package com.selrarex.riteflo.discharge;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.selrarex.riteflo.R;

class PipeCellViewBinder
  implements SimpleCursorAdapter.ViewBinder
{
  /**
   * Read on every bind, so a change to selectedPipeTimestamp shows the next time a row is bound.
   */
  final GravityPipeListFragment fragment;

  PipeCellViewBinder(GravityPipeListFragment paramGravityPipeListFragment)
  {
    this.fragment = paramGravityPipeListFragment;
  }

  @Override
  public boolean setViewValue(View paramView, Cursor paramCursor, int paramInt)
  {
    boolean bool;
    switch (paramView.getId())
    {
    case R.id.cellView:
    {
      LinearLayout localLinearLayout = (LinearLayout)paramView;
      // The background is reset to transparent first because ListView reuses row views. Without
      // this, a reused cell could keep the gray highlight.
      localLinearLayout.setBackgroundColor(this.fragment.getResources().getColor(R.color.transparent));
      long l5 = paramCursor.getLong(paramCursor.getColumnIndexOrThrow("timestamp"));
      // Highlight the currently selected pipe
      if (this.fragment.selectedPipeTimestamp == l5) {
        localLinearLayout.setBackgroundColor(this.fragment.getResources().getColor(R.color.gray));
      }
      bool = true;
      break;
    }
    case R.id.checkMarkImageView:
    {
      ImageView localImageView = (ImageView)paramView;
      long l3 = paramCursor.getLong(paramCursor.getColumnIndexOrThrow("timestamp"));
      String str2 = this.fragment.selectedPipeTimestamp == l3 ? "@drawable/check_buttonless_off" : "@drawable/blank_image";
      // The drawable is looked up by name in the app's own package at bind time.
      localImageView.setImageResource(this.fragment.getResources().getIdentifier(str2, "drawable", this.fragment.getActivity().getPackageName()));
      bool = true;
      break;
    }
    case R.id.pipeNameTextView:
      ((TextView)paramView).setText(paramCursor.getString(paramCursor.getColumnIndexOrThrow("pipe_name")));
      bool = true;
      break;
    case R.id.pipeMaterialTextView:
      ((TextView)paramView).setText(paramCursor.getString(paramCursor.getColumnIndexOrThrow("pipe_material")));
      bool = true;
      break;
    case R.id.pipeDiameterTextView:
    {
      TextView localTextView3 = (TextView)paramView;
      String str1 = paramCursor.getString(paramCursor.getColumnIndexOrThrow("pipe_display_diameter"));
      // A stored diameter of "6" is shown as 6" (with an inch mark).
      localTextView3.setText(new StringBuilder(String.valueOf(str1)).append("\"").toString());
      bool = true;
      break;
    }
    case R.id.pipeSlopeTextView:
    {
      TextView localTextView2 = (TextView)paramView;
      float f2 = paramCursor.getFloat(paramCursor.getColumnIndexOrThrow("pipe_angle"));
      // The slope is printed as a float plus a percent sign, so 2 is shown as "2.0%".
      localTextView2.setText(new StringBuilder(String.valueOf(f2)).append("%").toString());
      bool = true;
      break;
    }
    case R.id.pipeMinFlowTextView:
    {
      TextView localTextView6 = (TextView)paramView;
      float f3 = paramCursor.getFloat(paramCursor.getColumnIndexOrThrow("min_flow"));
      // -1 is the marker written by confirmEdit. Any other value is formatted, so 1500.25 becomes
      // "1,500.25".
      if (f3 == -1.0F) {
        localTextView6.setText("n/a");
      } else {
        localTextView6.setText(this.fragment.flowFormat.format(f3));
      }
      bool = true;
      break;
    }
    case R.id.pipeMaxFlowTextView:
    {
      TextView localTextView7 = (TextView)paramView;
      float f4 = paramCursor.getFloat(paramCursor.getColumnIndexOrThrow("max_flow"));
      if (f4 == -1.0F) {
        localTextView7.setText("n/a");
      } else {
        localTextView7.setText(this.fragment.flowFormat.format(f4));
      }
      bool = true;
      break;
    }
    case R.id.pipeMedianFlowTextView:
    {
      TextView localTextView8 = (TextView)paramView;
      float f1 = paramCursor.getFloat(paramCursor.getColumnIndexOrThrow("median_flow"));
      if (f1 == -1.0F) {
        localTextView8.setText("n/a");
      } else {
        localTextView8.setText(this.fragment.flowFormat.format(f1));
      }
      bool = true;
      break;
    }
    default:
      // Returning false lets the adapter apply its default binding to the view.
      bool = false;
      break;
    }
    return bool;
  }
}
