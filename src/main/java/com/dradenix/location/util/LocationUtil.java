package com.dradenix.location.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dradenix.location.entity.MJLocation;
import com.dradenix.tool.AppDelegate;

/** Checks on positions and on the device's location switch. */
public class LocationUtil {
	private static final double SAME_EPSILON = 1e-6;

	/** A position within the world's bounds and not the 0,0 of an empty fix. */
	public static boolean isLatLanValid(double lat, double lon) {
		return lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180 && !(lat == 0 && lon == 0);
	}

	/** A fix that succeeded and holds a valid position. */
	public static boolean isAmapSuccess(MJLocation location) {
		return location != null && location.getErrorCode() == MJLocation.ERROR_NONE
				&& isLatLanValid(location.getLatitude(), location.getLongitude());
	}

	public static boolean checkDoubleSame(double a, double b) {
		return Math.abs(a - b) < SAME_EPSILON;
	}

	/** Distance between two positions, in kilometres. */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0] / 1000d;
	}

	public static boolean isSystemLocationEnabled() {
		LocationManager manager = (LocationManager) AppDelegate.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isLocationEnabled();
	}
}
