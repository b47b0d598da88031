/*
 * Opens this app's page in an installed app store through a market URI built from the package
 * name.
 */
package com.selrarex.riteflo.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class MarketLinkClickListener implements View.OnClickListener
{
	final AboutInfo aboutInfo;

	MarketLinkClickListener(final AboutInfo info)
	{
		this.aboutInfo = info;
	}

	public void onClick(final View v)
	{
		final Uri uri = Uri.parse("market://details?id=" + aboutInfo.getPackageName());
		final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			aboutInfo.startActivity(goToMarket);
		}
		catch (final ActivityNotFoundException e)
		{
			// Devices with no app that handles market URIs throw here, and a toast is shown
			// instead of a crash.
			Toast.makeText(aboutInfo.getApplicationContext(), "unable to find app", Toast.LENGTH_LONG).show();
		}
	}
}
