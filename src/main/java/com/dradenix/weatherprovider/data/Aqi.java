/*
 * Holds the current air quality value, level and text; isEmpty counts it as absent only when the
 * text is empty and the value is zero or below.
 */
package com.dradenix.weatherprovider.data;

import android.text.TextUtils;

import java.io.Serializable;

/** Air quality of a city now. */
public class Aqi implements Serializable {
	private static final long serialVersionUID = 1L;

	public int mValue;
	public int mLevel;
	public String mDescription;

	public boolean isEmpty() {
		return TextUtils.isEmpty(mDescription) && mValue <= 0;
	}
}
