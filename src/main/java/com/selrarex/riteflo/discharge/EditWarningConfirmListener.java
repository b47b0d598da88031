package com.selrarex.riteflo.discharge;

import android.content.DialogInterface;

/**
 * Proceed handler of the edit warning. It runs confirmEdit, which wipes the pipe's inspections
 * and reopens the editor.
 */
class EditWarningConfirmListener
  implements DialogInterface.OnClickListener
{
  final GravityPipeListFragment fragment;

  EditWarningConfirmListener(GravityPipeListFragment paramGravityPipeListFragment)
  {
    this.fragment = paramGravityPipeListFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.fragment.confirmEdit();
  }
}
