/*
 * Handles the Suction and Discharge buttons of the TDH Import dialog through the TDH controller of
 * the ImportButtonListener that created it. After the copy it reloads the current tab, then
 * refreshes the badges and, on tablets, the results.
 */
package com.selrarex.riteflo.collections;

import android.content.DialogInterface;

import com.selrarex.riteflo.R;

class ImportSideClickListener implements DialogInterface.OnClickListener
{		
	final ImportButtonListener owner;

	ImportSideClickListener(ImportButtonListener caller)
	{
		owner = caller;
	}
		
	/**
	 * TabHost does not raise a change event when the current tab is selected again. Switching to
	 * another tab and back forces onTabChanged to run for the current tab, so it is redrawn after
	 * the save.
	 */
	public void onClick(DialogInterface dialog, int id)
	{
		CeButtonListener.saveFieldInEdit(owner.controller);
		// Any id other than BUTTON_NEGATIVE imports to suction, so the positive button does.
		if (id == DialogInterface.BUTTON_NEGATIVE) owner.controller.importPipeToolToDischarge(); else owner.controller.importPipeToolToSuction();
				
		// refresh all views
		switch(owner.controller.currentTabIndex)
		{
		case 0:
			owner.controller.tabHost.setCurrentTab(1);
			owner.controller.tabHost.setCurrentTab(0);
			break;
		case 1:
			owner.controller.tabHost.setCurrentTab(0);
			owner.controller.tabHost.setCurrentTab(1);
			break;
		case 2:
			owner.controller.tabHost.setCurrentTab(0);
			owner.controller.tabHost.setCurrentTab(2);
			break;
		case 3:
			owner.controller.tabHost.setCurrentTab(0);
			owner.controller.tabHost.setCurrentTab(3);
			break;
		case 4:
			owner.controller.tabHost.setCurrentTab(0);
			owner.controller.tabHost.setCurrentTab(4);
			break;
		}
		
		owner.controller.refreshBadges();
		
	    if(owner.controller.getResources().getBoolean(R.bool.isTablet))
	    	owner.controller.refreshResults();
	}
}
