/*
 * Supplies TabHost with a new blank placeholder view for every tab. The tag is ignored, so every
 * tab gets the same kind of view, built on the stored context.
 */
package com.selrarex.riteflo.collections;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * The content of each tool's tab specs.
 * The tab's fragment is shown in R.id.realtabcontent, so the tab itself gets an empty view of
 * zero size.
 */
class TabContentFactory implements TabHost.TabContentFactory {
	private final Context context;

	// The callers pass their activity twice; the second is used to build the views.
	TabContentFactory(Context owner, Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
