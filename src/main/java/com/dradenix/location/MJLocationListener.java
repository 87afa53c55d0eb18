package com.dradenix.location;

import com.dradenix.location.entity.MJLocation;

/** Answers of one locating run started by MJLocationManager. */
public interface MJLocationListener {
	void onLocateSuccess(MJLocation location);

	void onLocateError(MJLocation location);

	default void onOtherDataReady(MJLocation location) {
	}
}
