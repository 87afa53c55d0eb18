package com.dradenix.weatherprovider.event;

/** The update state of a city as the weather page shows it. */
public enum CITY_STATE {
	NORMAL,
	UPDATE,
	RETRY,
	SUCCESS,
	NO_NET,
	NET_UNAVIABLE,
	LOCATION_FAIL,
	LOCATION_CLOSE,
	PERMISSION_FAIL,
	ACCURACY_LOW,
	SERVER_ERROR,
	SERVER_NO_DATA,
	TIME_OUT
}
