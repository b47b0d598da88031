package com.selrarex.riteflo.collections;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of the TDH and Pump tools. The TDH
 * tool reads the class and bundle as type and args, the Pump tool as fragmentClass and
 * arguments; both pairs hold the same objects. fragment stays null until the tab is first shown.
 */
class TabInfo {
	final String tag;
	final Class<?> type;
	final Class<?> fragmentClass;
	final Bundle args;
	final Bundle arguments;
	Fragment fragment;

	// The activity is passed by the callers but not kept.
	TabInfo(Context activity, String tag, Class<?> clazz, Bundle args) {
		this.tag = tag;
		this.type = clazz;
		this.fragmentClass = clazz;
		this.args = args;
		this.arguments = args;
	}
}
