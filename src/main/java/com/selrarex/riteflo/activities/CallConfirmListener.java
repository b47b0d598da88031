/*
 * Dialog OK handler that starts an ACTION_CALL intent for a fixed tel: URI, launched from the
 * activity reached through the CallClickListener it was built with.
 */
package com.selrarex.riteflo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK in the call dialog: calls the number that CallClickListener showed.
 */
class CallConfirmListener implements DialogInterface.OnClickListener
{
	final CallClickListener callListener;

	CallConfirmListener(final CallClickListener listener)
	{
		this.callListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:18005550100"));
		callListener.aboutInfo.startActivity(callIntent);
	}
}
