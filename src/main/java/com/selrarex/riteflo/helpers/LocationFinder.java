/*
 * Resolves one lookup by picking the first enabled provider and answering at once from a recent
 * cached fix. Failing that, it registers for a single update and posts a timeout on the main
 * looper. Every outcome, whether an update, the timeout, a disabled provider or an exception, goes
 * through finish. finish clears the stored callback before answering, so only the first outcome
 * counts.
 */
package com.selrarex.riteflo.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks LocationManager for one fix and hands
 * it to a LocationCallback, or null when no provider is enabled, access is refused or no fix
 * arrives in time. GPS is preferred over the network provider.
 */
public class LocationFinder implements LocationListener, Runnable {

	// A last known fix younger than this is used at once
	private static final long MAX_AGE_MS = 2 * 60 * 1000;
	// Waiting longer than this for a new fix gives null
	private static final long TIMEOUT_MS = 20 * 1000;

	private final Context context;
	/**
	 * Posting the timeout to the main looper puts it on the same thread as the location updates,
	 * so the two run one after the other.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager locationManager;
	/**
	 * Non-null only while a lookup is pending; finish sets it back to null.
	 */
	private LocationCallback callback;

	public LocationFinder(Context context) {
		this.context = context;
	}

	/**
	 * Answers through callback exactly once: at once with a fresh last known fix (or null),
	 * otherwise later on the main thread.
	 */
	public void findLocation(Context ctx, LocationCallback callback) {
		this.callback = callback;
		// A null ctx falls back to the context given at construction.
		Context source = (ctx != null) ? ctx : context;
		locationManager = (LocationManager) source.getSystemService(Context.LOCATION_SERVICE);
		try {
			String provider = null;
			if (locationManager == null) {
				// nothing to ask
			} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			} else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			}
			if (provider == null) {
				finish(null);
				return;
			}

			Location last = locationManager.getLastKnownLocation(provider);
			// Example: a fix taken 90 s ago gives 90,000 < 120,000 and is used; one 3 minutes old
			// leads to a request for a new update.
			if (last != null && System.currentTimeMillis() - last.getTime() < MAX_AGE_MS) {
				finish(last);
				return;
			}

			locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
			// The timeout is posted only after registration succeeds; run fires after 20 s unless
			// finish removes it first.
			handler.postDelayed(this, TIMEOUT_MS);
		} catch (SecurityException e) {
			finish(null);
		} catch (IllegalArgumentException e) {
			finish(null);
		}
	}

	// Stops listening and answers, once only.
	private void finish(Location location) {
		LocationCallback target = callback;
		if (target == null)
			return;
		callback = null;
		handler.removeCallbacks(this);
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(this);
			} catch (SecurityException e) {
				// nothing was registered
			}
		}
		target.onLocationReceived(location);
	}

	// timeout
	@Override
	public void run() {
		finish(null);
	}

	@Override
	public void onLocationChanged(Location location) {
		finish(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		finish(null);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
