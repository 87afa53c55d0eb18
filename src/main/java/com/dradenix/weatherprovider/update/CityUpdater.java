package com.dradenix.weatherprovider.update;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.weatherprovider.data.Detail;

import java.util.ArrayList;
import java.util.List;

/** Updates the weather of added (non-location) cities in one request. */
class CityUpdater extends BaseUpdater implements Updater {
	CityUpdater(WeatherUpdateListener listener, List<AreaInfo> areas, int type) {
		super(listener, type);
		mInfos = new ArrayList<>(areas);
	}

	@Override
	public void doUpdate() {
		update(mInfos);
	}

	/** Short-time rain comes with location updates only. */
	@Override
	protected boolean requestShortData(MJLocation location, Detail detail) {
		return false;
	}
}
