/*
 * Forwards taps on the list's add button to the owning fragment, which opens the pipe editor
 * dialog for a new pipe.
 */
package com.selrarex.riteflo.discharge;

import android.view.View;

class AddPipeClickListener
  implements View.OnClickListener
{
  final GravityPipeListFragment fragment;

  AddPipeClickListener(GravityPipeListFragment paramGravityPipeListFragment)
  {
    this.fragment = paramGravityPipeListFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.showAddPipeDialog();
  }
}
