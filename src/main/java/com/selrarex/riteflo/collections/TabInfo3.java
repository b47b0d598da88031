package com.selrarex.riteflo.collections;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of the Pipe tool. fragment stays
 * null until the tab is first shown.
 */
class TabInfo3 {
	final String tag;
	final Class<?> clazz;
	final Bundle args;
	Fragment fragment;

	// The activity is passed by the caller but not kept.
	TabInfo3(Context activity, String tag, Class<?> clazz, Bundle args) {
		this.tag = tag;
		this.clazz = clazz;
		this.args = args;
	}
}
