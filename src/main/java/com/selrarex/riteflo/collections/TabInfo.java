/*
 * Holds one tab's data. tag, fragmentClass and args are fixed at construction; only fragment can
 * change later.
 */
package com.selrarex.riteflo.collections;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of a tool's tab host. fragment stays null until the tab is first shown.
 */
class TabInfo {
	final String tag;
	final Class<?> fragmentClass;
	final Bundle args;
	Fragment fragment;

	// The activity is passed by the callers but not kept.
	TabInfo(Context activity, String tag, Class<?> clazz, Bundle args) {
		this.tag = tag;
		this.fragmentClass = clazz;
		this.args = args;
	}
}
