/*
 * Holds one city's name, coordinates, time zone and two flags as final values. MoonDatePickerView
 * builds a new one on each city reload and hands it out through its LiveData and in each
 * DatePickerData.
 */
package com.dradenix.mjlunarphase.moondatepicker;

import com.planit.ephemeris.LatLng;

import java.util.TimeZone;

/** The city the phase page works for: its name, place and time zone, or noData when none is known. */
public class SimpleCityInfo {

    private final String cityName;
    private final LatLng latLng;
    private final TimeZone timeZone;
    private final boolean locationCity;
    private final boolean noData;

    /**
     * When noData is true, MoonDatePickerView passes null for latLng and timeZone. Readers check
     * noData or the nulls before using them.
     */
    public SimpleCityInfo(String cityName, LatLng latLng, TimeZone timeZone, boolean locationCity, boolean noData) {
        this.cityName = cityName;
        this.latLng = latLng;
        this.timeZone = timeZone;
        this.locationCity = locationCity;
        this.noData = noData;
    }

    public String getCityNam() {
        return cityName;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public boolean isLocationCity() {
        return locationCity;
    }

    public boolean getNoData() {
        return noData;
    }
}
