/*
 * Keeps one shared BadgeTabManager that forwards badge counts to a BadgeTabWidget; initialize must
 * run before getInstance, which throws until then, and each later initialize replaces the held
 * widget.
 */
package com.selrarex.riteflo.collections;

public class BadgeTabManager
{
	private BadgeTabWidget tabWidget;
	private static BadgeTabManager instance;
	
	// private contructor
	private BadgeTabManager(BadgeTabWidget btw)
	{
		tabWidget = btw;
	}
	
	// get the singleton instance
	public static BadgeTabManager getInstance()
	{
		if(instance == null)
			throw new RuntimeException("BadgeTabManager has not been initialized with a BadgeTabWidget!");
		
		return instance;
	}
	
	// initialize singleton instance
	public static void initialize(BadgeTabWidget btw)
	{
		instance = new BadgeTabManager(btw);
	}
	
	// set badge
	public void setTabBadge(int count, int tabIndex)
	{
		tabWidget.setBadge(count, tabIndex);
	}
}
