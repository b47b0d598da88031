/*
 * Cancel-button handler for the call confirmation dialog; it cancels the dialog and does nothing
 * else.
 */
package com.selrarex.riteflo.activities;

import android.content.DialogInterface;

class CallCancelListener implements DialogInterface.OnClickListener
{
	final CallClickListener callListener;
	
	CallCancelListener(final CallClickListener listener)
	{
		this.callListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
