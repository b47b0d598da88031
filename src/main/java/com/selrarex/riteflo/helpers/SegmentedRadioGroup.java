/*
 * Adds no behaviour to RadioGroup; it exists as its own type for layouts to name.
 */
package com.selrarex.riteflo.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The two-choice segment control of the
 * fittings and pump list screens. A plain RadioGroup made from XML; its look comes from the
 * layout.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	/**
	 * Used when the view is inflated from XML with attributes.
	 */
	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
