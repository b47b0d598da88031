package com.selrarex.riteflo.collections;

import android.content.Context;

/**
 * The empty content of each Pump tool tab spec, as TabContentFactory makes it.
 */
class TabFactory extends TabContentFactory {

	TabFactory(Context owner, Context context) {
		super(owner, context);
	}
}
