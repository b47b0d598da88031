package com.selrarex.riteflo.collections;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of the Gravity tool. fragment stays
 * null until the tab is first shown.
 */
class TabInfo2 {
	final String tag;
	final Class<?> fragmentClass;
	final Bundle args;
	Fragment fragment;

	// The activity is passed by the caller but not kept.
	TabInfo2(Context activity, String tag, Class<?> clazz, Bundle args) {
		this.tag = tag;
		this.fragmentClass = clazz;
		this.args = args;
	}
}
