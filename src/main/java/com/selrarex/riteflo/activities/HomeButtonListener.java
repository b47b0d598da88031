/*
 * Click handler that calls finish() on the AboutInfo activity it holds.
 */
package com.selrarex.riteflo.activities;

import android.view.View;

/**
 * Closes the about screen, which returns to the screen that opened it.
 */
class HomeButtonListener implements View.OnClickListener
{
	final AboutInfo aboutInfo;

	HomeButtonListener(final AboutInfo info)
	{
		this.aboutInfo = info;
	}

	@Override
	public void onClick(final View v)
	{
		aboutInfo.finish();
	}
}
