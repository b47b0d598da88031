/*
 * Builds and sends a plain-text email about the gravity report when the button is clicked. It
 * reads the fragment's displayedText, hasPhoto, creationTimestamp and inspectionDateText at click
 * time, so it sends whatever loadReport last left there. A photo file named from creationTimestamp
 * is looked up in a folder under the public pictures directory and attached only if it exists. A
 * chooser then lets the user pick the mail app.
 */
package com.selrarex.riteflo.discharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

class ShareReportListener implements View.OnClickListener {


	final GravityResultsFragment fragment;
	
	ShareReportListener(GravityResultsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		 
		 // An empty recipient list leaves the address for the user to enter.
		 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"RiteFlo Gravity Flow Inspection Results");
  
        emailIntent.setType("text/plain");
        
        StringBuilder sb = new StringBuilder();
        
        // Before any report has been shown, the intro and report text are left out.
        if(fragment.displayedText!=null){
			sb.append("This hydraulic estimate provided using the RiteFlo"+'\u2122'+" hydraulic calculation app from Acme Pump Co.");
		    sb.append("\n");
		    sb.append("\n");
		sb.append(fragment.displayedText);
        }
        
        if (fragment.hasPhoto) {
            // Pattern yyyyMMdd_HHmmss uses a 24-hour clock and the default time zone; the file is
            // found only if it was saved under this same name.
            String fileTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(fragment.creationTimestamp));
            String imageFileName = "IMG_RiteFlo_" + fileTimeStamp + ".jpg";

            File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RiteFlo Images");


            if (!storageDir.exists())
                storageDir.mkdirs();
            // Same folder as storageDir, joined with the file name.
            String filePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "RiteFlo Images" + File.separator + imageFileName;
            File imageFile = new File(filePath);

            // When the file is missing nothing is attached and the note is omitted.
            if (imageFile.exists()) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));

                sb.append("\n");
                sb.append("Note: a photo representing the inspection taken at " + fragment.inspectionDateText + " has been included with this email");
                sb.append("\n");
            }

        }
        sb.append("\n");
        sb.append("Acme Pump Co. is a leading supplier of rental pumps, tanks, pipe, spill containment and filtration.");

		sb.append("\nwww.acmepumpco.example");
		 
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
        
        // Started through the fragment, the chooser lets the user pick which app sends the
        // message.
        fragment.startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
		
		
	}

}
