/*
 * Backs an Android quick-settings tile that shows weather for the current area and opens the main
 * activity when tapped. Starting to listen, stopping, and being added each call refreshTile.
 * refreshTile reads cached weather for MJAreaManager's current area and shortens the condition and
 * city with an ellipsis to fit an eight-character budget per line. Adding and removing the tile
 * also reports a statistic and set or clear the stored added flag through QuickSettingCase.
 */
package com.dradenix.mjweather.quicksetting;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import moji.com.mjtileservice.R;

/**
 * 快速设置磁贴
 */
@TargetApi(Build.VERSION_CODES.N)
public class MJQSWeatherTileService extends TileService {
	/**
	 * SPACE joins the condition to the temperature, and MORE marks text that was cut.
	 */
	public static final String SPACE = " ";
	public static final String MORE = "…";
	/**
	 * These are the values reported with SET_ICON_ADD when the tile is added or removed.
	 */
	public static final String ADD = "1";
	public static final String REMOVE = "0";

	/**
	 * getQsTile can return null, and a null tile is ignored.
	 */
	private void refreshTile(Tile tile) {
		if (tile == null) {
			return;
		}

		MJLogger.i("MJQSWeatherTileService", "updateTile: ");

		AreaInfo currentAreaInfo = MJAreaManager.getCurrentArea();
		Weather weatherData = WeatherProvider.getInstance().getWeather(currentAreaInfo);

		// A null Weather, mDetail or mCondition falls back to the default label, the inactive
		// state and the transparent icon.
		if (weatherData == null || weatherData.mDetail == null || weatherData.mDetail.mCondition == null) {
			//默认状态
			tile.setLabel(getString(R.string.tile_title));
			tile.setState(Tile.STATE_INACTIVE);
			tile.setIcon(Icon.createWithResource(this, R.drawable.moji_icon_transparent));
			tile.setContentDescription(this.getResources().getString(R.string.app_name));
		} else {
			//设置动态icon
			int wId = weatherData.mDetail.mCondition.mIcon;

			WeatherDrawable weatherDrawable = new WeatherDrawable(wId);

			// The icon depends on both the condition icon id and whether mDetail reports daytime.
			tile.setIcon(Icon.createWithResource(this, weatherDrawable.getWeatherDrawable(weatherData.mDetail.isDay())));

			//天气
			int temperature = weatherData.mDetail != null && weatherData.mDetail.mCondition != null ? weatherData.mDetail.mCondition.mTemperature : -100;
			// -100 marks a missing temperature, which becomes an empty temp string.
			String temp = (temperature == -100) ? "" : UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, true);

			String condition = weatherData.mDetail.mCondition.mCondition;

			// Eight characters, less the temperature and one space, is the room left for the
			// condition. For example, with a 4-character temp, availableChars is 3 and "Cloudy"
			// becomes "Cl…", so the title is 3+1+4 = 8 characters.
			int availableChars = 8 - temp.length() - 1;

			// The first availableChars - 1 characters are kept, plus the ellipsis. With 4 characters
			// available, "Thunderstorm" becomes "Thu…".
			if (condition.length() > availableChars) {
				String shortTitle = condition.substring(0, Math.max(0, availableChars - 1));
				condition = shortTitle + MORE;
			}

			String title;
			// When availableChars is 1 or less, condition shrinks to just the ellipsis (length 1). In that
			// case, as for any one-character condition, only the temperature is shown.
			if (condition.length() == 1) {
				title = temp;
			} else {
				title = condition + SPACE + temp;
			}


			String cityName = weatherData.mDetail.mCityName;
			// A 10-character name keeps its first 7 characters plus "…", 8 in all. Names of 8 or
			// fewer characters stay whole.
			if (cityName.length() > 8) {
				cityName = cityName.substring(0, 7) + MORE;
			}

			String conditionCity = title + "\n" + cityName;

			tile.setLabel(conditionCity);
			tile.setState(Tile.STATE_ACTIVE);
			tile.setContentDescription(this.getResources().getString(R.string.app_name));
		}

		// Exceptions from updateTile are logged and not rethrown, so the lifecycle callback still
		// returns normally.
		try {
			tile.updateTile();
		} catch (Exception e) {
			MJLogger.e("MJQSWeatherTileService", e);
		}

	}

	@Override
	public void onClick() {
		super.onClick();
		MJLogger.i("MJQSWeatherTileService", "onClick:  ");

		Intent enterIntent = null;
		try {
			enterIntent = new Intent();
			// Explicit component by class name within this package, started as a new task with the
			// extra "where" set to "icon".
			enterIntent.setComponent(new ComponentName(getPackageName(), "com.dradenix.mjweather.MainActivity"));
			enterIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			enterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			enterIntent.putExtra("where", "icon");
			//API 24+方法
			startActivityAndCollapse(enterIntent);
		} catch (Exception e) {
			MJLogger.e("MJQSWeatherTileService", e);
			if (enterIntent != null) {
				try {
					// The fallback starts the activity only if the package manager resolves it. A
					// second failure is only logged.
					if (enterIntent.resolveActivity(getPackageManager()) != null) {
						startActivity(enterIntent);
					}
				} catch (Exception e2) {
					MJLogger.e("MJQSWeatherTileService", e2);
				}
			}
		}
	}

	@Override
	public void onStartListening() {
		super.onStartListening();

		MJLogger.i("MJQSWeatherTileService", "onStartListening: ");

		refreshTile(getQsTile());//当Tile可用时被回调
	}

	@Override
	public void onStopListening() {
		super.onStopListening();
		MJLogger.i("MJQSWeatherTileService", "onStopListening: ");

		refreshTile(getQsTile());//当Tile变的不可用时被回调
	}

	@Override
	public void onTileAdded() {
		super.onTileAdded();
		MJLogger.i("MJQSWeatherTileService", "onTileAdded: ");

		// Reports the add, stores the flag, then draws the tile from current weather.
		EventManager.getInstance().notifEvent(EVENT_TAG.SET_ICON_ADD, ADD);
		//当用户添加Tile到状态栏时被回调
		new QuickSettingCase(this).markAdded();
		refreshTile(getQsTile());
	}

	@Override
	public void onTileRemoved() {
		super.onTileRemoved();
		// Reported before the tile check, so it is sent even when there is no tile.
		EventManager.getInstance().notifEvent(EVENT_TAG.SET_ICON_ADD, REMOVE);
		MJLogger.i("MJQSWeatherTileService", "onTileRemoved: ");
		Tile tile = getQsTile();
		// Without a tile the stored added flag is cleared and the tile update is skipped.
		if (tile == null) {
			new QuickSettingCase(this).markRemoved();
			return;
		}
		//当用户从状态栏删除Tile时被回调
		tile.setLabel("查看实时天气");
		// Gets a fixed label and the transparent icon, while its state stays as last set.
		tile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.moji_icon_transparent));

		try {
			tile.updateTile();
		} catch (Exception e) {
			MJLogger.e("MJQSWeatherTileService", e);
		}
		new QuickSettingCase(this).markRemoved();
	}


}
