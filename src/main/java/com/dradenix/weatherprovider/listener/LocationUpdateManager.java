/*
 * Keeps one process-wide listener slot: setting it replaces any earlier listener, and the getter
 * returns null until one is set; volatile lets another thread read what one thread set.
 */
package com.dradenix.weatherprovider.listener;

/** Holds the one LocationUpdateListener that location updates report to. */
public class LocationUpdateManager {
	private static final LocationUpdateManager INSTANCE = new LocationUpdateManager();
	private volatile LocationUpdateListener mListener;

	public static LocationUpdateManager getInstance() {
		return INSTANCE;
	}

	public LocationUpdateListener getLocationUpdateListener() {
		return mListener;
	}

	public void setLocationUpdateListener(LocationUpdateListener listener) {
		mListener = listener;
	}
}
