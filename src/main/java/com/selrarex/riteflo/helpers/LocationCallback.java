/*
 * Base type a LocationFinder caller extends to get the outcome of findLocation through
 * onLocationReceived.
 */
package com.selrarex.riteflo.helpers;

import android.location.Location;

/**
 * The answer of one LocationFinder lookup.
 * Subclasses receive the fix, or null when none could be had. It is called on the main thread.
 */
public abstract class LocationCallback {

	public abstract void onLocationReceived(Location location);
}
