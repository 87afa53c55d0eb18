/*
 * Runs one background pass per start: it asks WeatherUpdater to refresh all cities, and whichever
 * callback ends the pass goes to done, which sets the next alarm and stops this start.
 */
package com.dradenix.weatherprovider.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

/** Started by the update alarm: updates every city's weather, sets the next alarm, stops. */
public class WeatherUpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		WeatherUpdater.updateAllWeather(false, true, new WeatherUpdateListener() {
			@Override
			public void onSuccess(List<Weather> weathers, Result result) {
				done(startId);
			}

			@Override
			public void onFailure(List<AreaInfo> areas, Result result) {
				done(startId);
			}
		});
		// Not sticky, so if the process is killed the system does not recreate the service to
		// deliver this start again.
		return START_NOT_STICKY;
	}

	private void done(int startId) {
		AutoUpdateManager.setNextUpdateAlarmTime();
		// stopSelf with this startId stops the service only if no newer start has arrived, so a
		// second start keeps the service alive for its own pass.
		stopSelf(startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
