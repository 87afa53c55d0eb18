package com.dradenix.base.shorttime.entity;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Where the short-time rain map first looks: the user's place, whether it rains there, and the
 * nearest rain point (null when none is known).
 */
public class ShortMapZoom {
    public LatLng mMyLocation;
    public boolean mIsMyLocationRain;
    public LatLng mNearByRainPoint;
}
