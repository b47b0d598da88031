/*
 * Handles the Cancel button of the pipe edit warning by cancelling the dialog, so no inspection or
 * pipe data is changed.
 */
package com.selrarex.riteflo.discharge;

import android.content.DialogInterface;

class EditWarningCancelListener
  implements DialogInterface.OnClickListener
{
  final GravityPipeListFragment fragment;

  EditWarningCancelListener(GravityPipeListFragment paramGravityPipeListFragment)
  {
    this.fragment = paramGravityPipeListFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
