/*
 * Stores the last successful fix of each MJLocationSource in a private SharedPreferences file,
 * with the source name as key prefix, and reads it back as an MJLocation. MJLocationManager.finish
 * saves each success with a listener; getHistoryLocation and isLocationNeeded let callers reuse
 * that fix instead of locating again.
 */
package com.dradenix.location.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;

/**
 * Keeps the last successful fix of each location source, so pages can use it without locating
 * again.
 */
public class HistoryLocationHelper {
	private static final String PREF = "mj_history_location";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	public static void saveHistoryLocation(Context context, MJLocationSource source, MJLocation location) {
		if (context == null || source == null || location == null) {
			return;
		}
		// Keys look like "AMAP_LOCATION_lat", so each source overwrites only its own entries.
		String p = source.name() + "_";
		// Latitude and longitude are stored as strings, since SharedPreferences has no double type
		// and a float would lose precision; apply writes in the background.
		prefs(context).edit()
				.putString(p + "lat", String.valueOf(location.getLatitude()))
				.putString(p + "lon", String.valueOf(location.getLongitude()))
				.putFloat(p + "accuracy", location.getAccuracy())
				.putLong(p + "time", location.getTime())
				.putString(p + "city", location.getCity())
				.putString(p + "district", location.getDistrict())
				.putString(p + "street", location.getStreet())
				.putString(p + "address", location.getAddress())
				.apply();
	}

	/** The last fix of the source, null when there is none. */
	public static MJLocation getHistoryLocation(Context context, MJLocationSource source) {
		if (context == null || source == null) {
			return null;
		}
		SharedPreferences sp = prefs(context);
		String p = source.name() + "_";
		// The lat key marks a saved fix; without it there is nothing to read.
		if (!sp.contains(p + "lat")) {
			return null;
		}
		// A read fix has provider "history" and errorCode 0, with only the saved fields set.
		MJLocation location = new MJLocation("history");
		location.setLatitude(Double.parseDouble(sp.getString(p + "lat", "0")));
		location.setLongitude(Double.parseDouble(sp.getString(p + "lon", "0")));
		location.setAccuracy(sp.getFloat(p + "accuracy", 0f));
		location.setTime(sp.getLong(p + "time", 0L));
		location.setCity(sp.getString(p + "city", null));
		location.setDistrict(sp.getString(p + "district", null));
		location.setStreet(sp.getString(p + "street", null));
		location.setAddress(sp.getString(p + "address", null));
		return location;
	}

	/** True when the source has no fix younger than maxAgeMillis. */
	public static boolean isLocationNeeded(Context context, MJLocationSource source, long maxAgeMillis) {
		MJLocation location = getHistoryLocation(context, source);
		// Example: maxAgeMillis 600000 and a fix saved 660000 ms ago give true; no saved fix also
		// gives true.
		return location == null || System.currentTimeMillis() - location.getTime() > maxAgeMillis;
	}
}
