/*
 * Builds a send intent whose body is the pipe fragment's current summary and opens it through a
 * chooser.
 */
package com.selrarex.riteflo.discharge;

import android.content.Intent;
import android.view.View;

/**
 * Sends the pipe tool's results summary through the e-mail chooser.
 */
class EmailButtonListener implements View.OnClickListener {

	/**
	 * Fragment that both supplies the summary text and starts the chooser.
	 */
	final PipeLossFragment pipeLossFragment;

	EmailButtonListener(PipeLossFragment pipeLossFragment) {
		this.pipeLossFragment = pipeLossFragment;
	}

	@Override
	public void onClick(View view) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The empty recipient list leaves the address for the user to fill in.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RiteFlo Friction Loss Estimate");
		emailIntent.setType("plain/text");
		// The summary is built at tap time, so it reflects the inputs as they stand then.
		emailIntent.putExtra(Intent.EXTRA_TEXT, pipeLossFragment.buildSummary());
		pipeLossFragment.startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
	}
}
