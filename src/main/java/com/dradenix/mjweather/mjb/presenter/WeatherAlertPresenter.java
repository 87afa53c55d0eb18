/*
 * Presenter that forces a weather refresh for one area and reports the outcome through the
 * WeatherAlertCallback that MJPresenter holds as mCallback. WeatherAlertPresenter$2 uses the same
 * mCallback to deliver operation lists.
 */
package com.dradenix.mjweather.mjb.presenter;

import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

public class WeatherAlertPresenter extends MJPresenter<WeatherAlertPresenter.WeatherAlertCallback> {

	public WeatherAlertPresenter(WeatherAlertCallback callback) {
		super(callback);
	}

	/**
	 * The flow is: mark any cached Weather as force-update, run WeatherUpdater, then report
	 * success or failure to the callback.
	 */
	public void requestWeatherAlertData(final AreaInfo areaInfo) {
		final Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
		// With nothing cached there is no flag to set, but the update still runs.
		if (weather != null) {
			weather.setForceUpdate(true);
		}
		new WeatherUpdater().updateWeather(areaInfo, new WeatherUpdateListener() {
			@Override
			public void onLocated(AreaInfo areaInfo, MJLocation location) {
				//无需处理定位
			}

			@Override
			public void onSuccess(List<Weather> data, Result result) {
				// Reads the area back from WeatherProvider, so the callback receives the cached
				// Weather after the update rather than an element of data.
				Weather cityWeather = WeatherProvider.getInstance().getWeather(areaInfo);
				mCallback.onWeatherUpdateSuccess(cityWeather);
			}

			@Override
			public void onFailure(List<AreaInfo> areaInfos, Result result) {
				// A null or empty list yields a null area. Otherwise only the first failed area is
				// passed on.
				AreaInfo failureAreaInfo = areaInfos != null && !areaInfos.isEmpty() ? areaInfos.get(0) : null;
				mCallback.onWeatherUpdateFailure(failureAreaInfo, result);
			}
		});
	}


	/**
	 * operateList receives WeatherAlertPresenter$2's showOperate flag as its second argument.
	 */
	public interface WeatherAlertCallback extends MJPresenter.ICallback {
		void showCityInfo(AreaInfo cityInfo);

		void showLocationedCityInfo(AreaInfo cityInfo);

		void operateList(AlertOperateEntity alertOperateEntity, boolean error);

		void onWeatherUpdateSuccess(Weather weather);

		void onWeatherUpdateFailure(AreaInfo area, Result result);
	}
}
