package com.dradenix.location;

/**
 * Which locating path a request goes through; each keeps its own last fix in
 * HistoryLocationHelper. All of them read the device's location service.
 */
public enum MJLocationSource {
	AMAP_LOCATION,
	MOJI_LOCATION,
	MOJI_V3_LOCATION
}
