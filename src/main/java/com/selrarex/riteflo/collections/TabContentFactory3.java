package com.selrarex.riteflo.collections;

import android.content.Context;

/**
 * The empty content of each Pipe tool tab spec, as TabContentFactory makes it.
 */
class TabContentFactory3 extends TabContentFactory {

	TabContentFactory3(Context owner, Context context) {
		super(owner, context);
	}
}
