package com.selrarex.riteflo.collections;

import android.content.Context;

/**
 * The empty content of each Gravity tool tab spec, as TabContentFactory makes it.
 */
class TabContentFactory2 extends TabContentFactory {

	TabContentFactory2(Context owner, Context context) {
		super(owner, context);
	}
}
