/*
 * Empty shadows that take over Robolectric's TabHost handling without adding any behaviour.
 */
package com.selrarex.riteflo;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tab specs in a list and never puts their indicators into
 * the TabWidget, which the tools' badges draw on. These empty shadows (named in
 * robolectric.properties) replace it, so the framework's real TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Same for TabSpec: with no methods, every TabSpec call reaches framework code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
