/*
 * Builds a plain-text estimate email from the results and summary held on the fragment passed in,
 * and opens the system chooser with it when the email button is clicked. The listener keeps no
 * state of its own. It reads the fragment's result fields and summaryBuilder at click time, so the
 * fragment must have finished its calculations and built its summary before the click.
 */
package com.selrarex.riteflo.discharge;

import android.content.Intent;
import android.view.View;

class EmailClickListener implements View.OnClickListener {

	final TdhResultsFragment tdhResultsFragment;
	EmailClickListener(TdhResultsFragment tdhResultsFragment) {
		this.tdhResultsFragment = tdhResultsFragment;
	}
	
	@Override
	public void onClick(View view) {
		// Build the summary for the email to client
		StringBuilder bodyBuilder = new StringBuilder();
				
		bodyBuilder.append("This hydraulic estimate provided using the RiteFlo\u2122 hydraulic calculation app from Northwind Pumps.");
		bodyBuilder.append("\n\n");
		
		bodyBuilder.append("Estimated TDH and calculation results:");
		bodyBuilder.append("\n");
		bodyBuilder.append("TDH (ft): ");
		// Each value goes through the fragment's US-locale format, so 1234.56 prints as "1,234.6"
		// and 12.0 as "12".
		bodyBuilder.append(tdhResultsFragment.numberFormat.format(tdhResultsFragment.tdhResult));
		bodyBuilder.append("\n");
		// velocityResult holds the discharge-side velocity, not the suction one.
		bodyBuilder.append("Velocity (ft/s): ");
		bodyBuilder.append(tdhResultsFragment.numberFormat.format(tdhResultsFragment.velocityResult));
		bodyBuilder.append("\n");
		bodyBuilder.append("Suction Head Loss (ft): ");
		bodyBuilder.append(tdhResultsFragment.numberFormat.format(tdhResultsFragment.suctionLossResult));
		bodyBuilder.append("\n");
		bodyBuilder.append("NPSHA (ft): ");
		bodyBuilder.append(tdhResultsFragment.numberFormat.format(tdhResultsFragment.npshaResult));
		bodyBuilder.append("\n");
		bodyBuilder.append("\n");
		
		// Adds the input and fittings text that the fragment's buildSummary produced most
		// recently.
		bodyBuilder.append(tdhResultsFragment.summaryBuilder);
		bodyBuilder.append("\n");
		
		bodyBuilder.append("Northwind Pumps is a leading supplier of rental pumps, tanks, pipe, spill containment and filtration.");
		bodyBuilder.append("\n");
		bodyBuilder.append("www.northwind.example");
		
		String emailBody = bodyBuilder.toString();
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// An empty recipient array leaves the address for the user to fill in within the chosen
		// app.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RiteFlo TDH Estimate");
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
		// The chooser is started through the fragment, so it opens from the fragment's host
		// activity.
		tdhResultsFragment.startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
	}
}
