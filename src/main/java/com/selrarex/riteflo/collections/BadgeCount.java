/*
 * Holds one tab's badge number for BadgeTabWidget. setCount stores any int without checks,
 * including negatives other than -1.
 */
package com.selrarex.riteflo.collections;

/**
 * The number BadgeTabWidget draws on one tab.
 * -1 means no badge.
 */
class BadgeCount {
	final BadgeTabWidget widget;
	private int count = -1;

	BadgeCount(BadgeTabWidget widget) {
		this.widget = widget;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
