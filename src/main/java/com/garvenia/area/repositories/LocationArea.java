package com.garvenia.area.repositories;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/** The city a locating run found: id, name and street. */
public class LocationArea {
	public int cityID;
	public String cityName;
	public String streetName;

	/** A found city has a name; its id is -1 when the weather came without one. */
	public boolean isValid() {
		return !TextUtils.isEmpty(cityName);
	}

	@NonNull
	@Override
	public String toString() {
		return "LocationArea{cityID=" + cityID + ", cityName=" + cityName + ", streetName=" + streetName + "}";
	}
}
