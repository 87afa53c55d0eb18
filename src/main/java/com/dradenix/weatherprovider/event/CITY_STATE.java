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
	TIME_OUT,
	FAIL;

	/** Whether the last update of the city failed, for whatever reason. */
	public boolean isFail() {
		switch (this) {
			case FAIL:
			case NO_NET:
			case TIME_OUT:
			case RETRY:
			case SERVER_ERROR:
			case SERVER_NO_DATA:
			case LOCATION_FAIL:
			case PERMISSION_FAIL:
			case LOCATION_CLOSE:
			case NET_UNAVIABLE:
			case ACCURACY_LOW:
				return true;
			default:
				return false;
		}
	}
}
