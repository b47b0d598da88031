/*
 * Sends the pump email using the index of the tapped option and the host's message body. It then
 * dismisses both the dialog it came from and the host fragment.
 */
package com.selrarex.riteflo.dialogs;

import android.content.DialogInterface;

class OptionClickListener implements DialogInterface.OnClickListener {
	
	final PumpEmailDialog host;

	OptionClickListener(PumpEmailDialog host) {
		this.host = host;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	host.sendPumpEmail(which,host.messageBody);
    	host.getDialog().dismiss();
    	host.dismiss();
    }
}
