/*
 * Fetches protobuf weather for a list of areas, stores each parsed result through the weather
 * provider and reports the outcome to an optional listener. A call to update goes first to the
 * main server through doUpdateWeather, which repeats rounds while the server asks for a retry. Any
 * area that is neither a success nor marked 17 is then fetched again, one at a time, from a CDN
 * path. Both paths feed the same shared Result and end in parseWeatherResult, which matches
 * response details against mInfos. mInfos, isLocation and isShortMap are instance state that
 * subclasses set and that parsing and the listener callbacks read.
 */
package com.dradenix.weatherprovider.update;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.MJProperty;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.pb.CdnRequestV2;
import com.dradenix.http.pb.Weather2Request;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.parser.WeatherParser;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseUpdater {
	private static final String TAG = "BaseUpdater";
	/**
	 * Sent as the label of every WEATHER_UPDATE statistics event, after conversion with
	 * String.valueOf.
	 */
	protected int mType;
	/**
	 * 天气数据服务地址
	 */
	protected static final String[] WEATHER_PB_SERVER = new String[]{"https://weather.api.example/data/detail"};
	/**
	 * Caps the server index in doUpdateWeather, so that index stays a valid position in
	 * WEATHER_PB_SERVER. With one entry, the first round that records a failure ends the loop.
	 */
	protected static final int WEATHER_PB_SERVER_COUNT = WEATHER_PB_SERVER.length;

	/**
	 * 请求的城市信息
	 */
	protected List<AreaInfo> mInfos;
	/**
	 * 是否为定位
	 */
	protected boolean isLocation = false;
	/**
	 * 精简请求标记
	 */
	protected boolean isShortMap = false;
	@Nullable
	protected WeatherUpdateListener mWeatherUpdateListener;

	BaseUpdater(WeatherUpdateListener listener, int type) {
		mWeatherUpdateListener = listener;
		mType = type;
	}

	/**
	 * Exceptions thrown by the fetch are caught here and every requested area is marked with code
	 * 1. Whatever happens, exactly one of success or failure is then called, chosen by
	 * isAllSuccess on the shared Result.
	 */
	protected Result update(List<AreaInfo> areaInfos) {
		MJLogger.d(TAG, "update: " + tojoinAreaInfos(areaInfos));
		Result result = new Result();
		try {
			updateWeather(areaInfos, result);
		} catch (Exception e) {
			MJLogger.e(TAG, e);
			result.addFailed(areaInfos, 1);
		}

		if (result.isAllSuccess()) {
			success(result);
		} else {
			failure(result);
		}
		return result;
	}

	/**
	 * The CDN fallback runs whenever the server path leaves any area unsuccessful, including when
	 * it throws. Before the fallback starts, a RETRY state is posted for every area.
	 */
	private void updateWeather(List<AreaInfo> areaInfos, Result result) {
		try {
			doUpdateWeather(areaInfos, result);
			if (result.isAllSuccess()) {
				return;
			}
		} catch (Exception e) {
			MJLogger.e(TAG, e);
			result.addFailed(areaInfos, 1);
		}

		MJLogger.d(TAG, "updateWeather: try cdn");
		updateEventBus(areaInfos, CITY_STATE.RETRY);
		tryCdnForAreas(areaInfos, result);
		MJLogger.d(TAG, "updateWeather: cdn finish");
	}

	/**
	 * Areas already in the success list are skipped, and so are areas marked 17, which
	 * doUpdateWeather gives to areas still retrying after three retry rounds.
	 */
	private void tryCdnForAreas(List<AreaInfo> infos, Result result) {
		if (infos == null || infos.isEmpty() || result == null) {
			return;
		}

		for (AreaInfo info : infos) {
			if (result.getSuccessList().contains(info)) {
				continue;
			}
			int errorCode = result.getErrorCode(info);
			if (errorCode == 17) {
				//已标记为17的城市不再走cdn
				continue;
			}
			tryCdn(info, result);
		}
	}

	/**
	 * Each round requests the current city list. Failures advance the server index `time`. Retries
	 * add to failedCount and sleep five seconds. The next round re-requests the union of failed
	 * and retry areas. The Result is shared across rounds, so failedAreas is rebuilt from
	 * everything failed so far. Example with one server: round one gives only retries, so
	 * failedCount becomes 1 and the loop repeats. After three such rounds, failedCount is 3 and
	 * each remaining retry area is marked 17.
	 */
	protected void doUpdateWeather(final List<AreaInfo> areaInfos, final Result result) {
		int failedCount = 0;
		List<AreaInfo> retryAreas = new ArrayList<>();
		List<AreaInfo> failedAreas = new ArrayList<>();

		List<AreaInfo> cities = areaInfos;
		int time = 0;
		while (time < WEATHER_PB_SERVER_COUNT && failedCount < 3) {
			MJLogger.d(TAG, "doUpdateWeather time : " + time);
			retryAreas.clear();
			failedAreas.clear();

			doRequestAndParseData(cities, result, time);

			if (null != result.getFailedList() && !result.getFailedList().isEmpty()) {
				Iterator<AreaInfo> iterator = result.getFailedList().iterator();
				while (iterator.hasNext()) {
					AreaInfo failedAreaInfo = iterator.next();
					if (failedAreaInfo != null && !failedAreas.contains(failedAreaInfo)) {
						failedAreas.add(failedAreaInfo);
					}
				}
				time++;
			}

			if (null != result.getRetryList() && !result.getRetryList().isEmpty()) {
				MJLogger.d(TAG, "need retry");
				Iterator<AreaInfo> iterator = result.getRetryList().iterator();
				while (iterator.hasNext()) {
					AreaInfo retryAreaInfo = iterator.next();
					if (retryAreaInfo != null && !retryAreas.contains(retryAreaInfo)) {
						retryAreas.add(retryAreaInfo);
					}
				}

				failedCount++;
				SystemClock.sleep(5000);
			}

			// Both lists are empty only when this round added nothing to either list, which ends
			// the loop early.
			if (failedAreas.isEmpty() && retryAreas.isEmpty()) {
				break;
			} else {
				cities = new ArrayList<>(failedAreas.size() + retryAreas.size());
				cities.addAll(failedAreas);
				cities.addAll(retryAreas);
			}
		}

		if (failedCount >= 3 && !retryAreas.isEmpty()) {
			for (AreaInfo retriedArea : retryAreas) {
				if (retriedArea == null) {
					continue;
				}
				result.addFailed(retriedArea, 17);
			}
		}
	}

	/**
	 * All areas go into one request. The callback's onFailed sorts HTTP/request error codes into
	 * Result codes 15, 16 or 12 for the whole list. A non-zero server index means this is a repeat
	 * attempt, so a RETRY state is posted first.
	 */
	protected void doRequestAndParseData(List<AreaInfo> mAreaInfos, Result result, int wheatherServer) {
		if (wheatherServer != 0) {
			updateEventBus(mAreaInfos, CITY_STATE.RETRY);
		}
		long starTime = System.currentTimeMillis();
		long duration = 0;
		InputStream inputStream = null;
		MJBaseRequest weatherRequest = null;
		try {
			weatherRequest =
					getWeatherRequest(mAreaInfos, wheatherServer);
			inputStream = (InputStream) weatherRequest.executeSync(new MJBaseHttpCallback<InputStream>() {
				@Override
				protected void onFailed(MJException e) {
					if (e.getCode() == 500 || e.getCode() == 404 || e.getCode() == 501 || e.getCode() == 600 || e.getCode() == 601 || e.getCode() == 602 || e.getCode() == 603)
						result.addFailed(mAreaInfos, 15);
					else if (e.getCode() == 198) {
						result.addFailed(mAreaInfos, 16);
					} else {
						result.addFailed(mAreaInfos, 12);
					}
				}

				@Override
				protected void onSuccess(InputStream result) {
				}
			});
			duration = System.currentTimeMillis() - starTime;
			// A null stream without a callback failure leaves the earlier codes in place. Only the
			// first area's code 1 is checked before the whole list is re-marked 12, and any area
			// still at 999 is also set to 12.
			if (inputStream == null) {
				if (result.getErrorCode(mAreaInfos.get(0)) == 1)
					result.addFailed(mAreaInfos, 12);
				Iterator<AreaInfo> iterator = mAreaInfos.iterator();
				while (iterator.hasNext()) {
					AreaInfo areaInfo = iterator.next();
					if (result.getErrorCode(areaInfo) == 999) {
						result.addFailed(areaInfo, 12);
					}
				}
			} else {
				parseWeatherResult(inputStream, result, mAreaInfos);
			}
		} catch (Exception e) {
			duration = System.currentTimeMillis() - starTime;
			MJLogger.e(TAG, e);
			result.addFailed(mAreaInfos, 1);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					MJLogger.e(TAG, e);
				}
			}

			// The statistics status is 2 when anything failed and 1 otherwise. The error code
			// reported is the one for the first entry in the failed list, or -1 if that list is
			// empty.
			boolean fail = result == null || !result.isAllSuccess();

			List<AreaInfo> failedList = result == null ? null : result.getFailedList();
			int errorCode = -1;
			if (failedList != null && !failedList.isEmpty()) {
				errorCode = result.getErrorCode(failedList.get(0));
			}
			// Events are sent only while the device is connected. The cityid attached is taken
			// from the current area, or, when there is none, from the first successful area.
			if (DeviceTool.isConnected()) {
				AreaInfo areaInfo = MJAreaManager.getCurrentArea();
				if (areaInfo == null) {
					if (result == null || result.getSuccessList().isEmpty()) {
						areaInfo = null;
					} else {
						areaInfo = result.getSuccessList().get(0);
					}
				}

				Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
				//当前城市的cityId
				Map<String, Object> customMap = null;
				if (weather != null && weather.mDetail != null) {
					customMap = new HashMap<>();
					customMap.put("cityid", weather.mDetail.mCityId);
				}
				// When the request object exists, its own path and params go into the event.
				// Otherwise the event uses the configured server URL for this index.
				if (weatherRequest != null) {

					RequestParams params = weatherRequest.getRequestParam();
					String mUrl = params.getRequestPath();
					EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_UPDATE, String.valueOf(mType), duration, EventParams.getProperty(fail ? 2 : 1, errorCode, mUrl, DeviceTool.isDeviceScreenOn() ? "1" : "2", params, params.mEventId), customMap);
				} else {
					EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_UPDATE, String.valueOf(mType), duration, EventParams.getProperty(fail ? 2 : 1, errorCode, WEATHER_PB_SERVER[wheatherServer], DeviceTool.isDeviceScreenOn() ? "1" : "2"));
				}
			}
		}
	}

	protected Weather2Request getWeatherRequest(List<AreaInfo> mAreaInfos, int wheatherServer) {
		return new Weather2Request(WEATHER_PB_SERVER[wheatherServer], mAreaInfos);
	}

	/**
	 * Parses a GarveNia.Weather protobuf. A non-zero response code or an IOException marks every
	 * requested area 15. The stream is closed in finally, so callers must not reuse it.
	 */
	protected void parseWeatherResult(InputStream inputStream, Result result, List<AreaInfo> requested) {
		if (inputStream == null) {
			result.addFailed(mInfos, 15);
			return;
		}
		Weather cache;
		Weather current;
		AreaInfo areaInfo;
		GarveNia.Weather momoWeather;
		try {
			momoWeather = GarveNia.Weather.parseFrom(inputStream);
			if (momoWeather.getCode() != 0) {
				result.addFailed(requested, 15);
			} else {
				int count = momoWeather.getDetailCount();
				// The response is accepted only when it has one detail per requested area.
				// Otherwise the requested areas fail with 15. Details are matched against mInfos,
				// so mInfos must hold the requested areas.
				if (count > 0 && count == requested.size()) {
					for (int i = 0; i < count; i++) {
						GarveNia.Weather.Detail detail = momoWeather.getDetail(i);
						if (detail != null) {
							// For a location request, the matcher returns the first location entry
							// in mInfos and ignores the cityId. A cityId of zero or less never
							// matches.
							areaInfo = findAreaInfoByCityId((int) detail.getCityId(), isLocation);
							//单个城市请求，未找到城市时
							if (areaInfo == null && mInfos.size() == 1) {
								result.addFailed(mInfos, 15);
								return;
							}

							// A detail with no match, in a multi-area, non-short request, becomes
							// a new AreaInfo built from the detail's own id and name, so it is
							// still cached. In short mode the area stays null.
							if (areaInfo == null && !isShortMap) {
								areaInfo = new AreaInfo();
								areaInfo.cityName = detail.getCityName();
								areaInfo.cityId = (int) detail.getCityId();
								areaInfo.isLocation = isLocation;
							}

							// A retry flag of 1 queues the area for another round in
							// doUpdateWeather. Any other value clears a retry left from an earlier
							// round.
							if (detail.getRetry() == 1) {
								result.addRetry(areaInfo);
							} else {
								result.removeRetry(areaInfo);
								// Short requests never read the cache, so they always save the
								// fresh Weather as it is. Otherwise, new data is merged into the
								// cached Weather before saving.
								cache = isShortMap ? null : WeatherProvider.getInstance().getWeather(areaInfo);
								current = new Weather();
								final boolean parseResult = WeatherParser.parseWeather(momoWeather, current, i, isLocation);
								if (parseResult) {
									result.addSuccess(areaInfo);
									if (cache == null) {
										if (!isShortMap) {
											//如果需要下载头像，则在这里下载
											requestAvatarIfEnabled(current, areaInfo);
										}
										saveWeather(areaInfo, current);
									} else {
										cache.merge(current, isLocation);
										//如果需要下载头像，则在这里下载
										requestAvatarIfEnabled(cache, areaInfo);
										saveWeather(areaInfo, cache);
									}
								} else {
									result.addFailed(areaInfo, 5);
								}
							}
						}
					}
				} else {
					result.addFailed(requested, 15);
				}
			}
		} catch (IOException e) {
			result.addFailed(requested, 15);
			MJLogger.e(TAG, e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				MJLogger.e(TAG, e);
			}
		}
	}

	/**
	 * Registration happens only when no device ID exists yet. A failed synchronous registration
	 * marks every given area with code 4.
	 */
	protected void register(Result result, List<AreaInfo> mInfos) {
		if (!DeviceIDManager.INSTANCE.hasDeviceID()) {
			if (!DeviceIDManager.INSTANCE.registerDeviceSync()) {
				result.addFailed(mInfos, 4);
				MJLogger.i(TAG, "register server response not valid register fail ");
			}
		}
	}

	/**
	 * The listener gets whatever the provider holds for mInfos, which includes weather saved
	 * during this update.
	 */
	protected void success(final Result result) {
		if (mWeatherUpdateListener != null) {
			mWeatherUpdateListener.onSuccess(WeatherProvider.getInstance().getWeatherList(mInfos), result);
		}
	}

	protected void failure(Result result) {
		if (mWeatherUpdateListener != null) {
			mWeatherUpdateListener.onFailure(mInfos, result);
		}
	}

	protected abstract boolean requestShortData(MJLocation mLocation, Detail mDetail);

	/**
	 * Reads mInfos.get(0), so mInfos must be non-empty when a location is reported.
	 */
	protected void onLocated(MJLocation mLocation) {
		if (mWeatherUpdateListener != null) {
			mWeatherUpdateListener.onLocated(mInfos.get(0), mLocation);
		}
	}

	protected void saveWeather(AreaInfo areaInfo, Weather detail) {
		WeatherProvider.getInstance().saveWeather(areaInfo, detail);
	}

	/**
	 * Posts one UpdateCityStateEvent per area on the default EventBus. A null or empty list, or a
	 * null state, posts nothing.
	 */
	protected void updateEventBus(List<AreaInfo> mAreaInfos, CITY_STATE retry) {
		if (mAreaInfos == null || mAreaInfos.isEmpty() || retry == null) {
			return;
		}
		for (AreaInfo tempInfo : mAreaInfos) {
			EventBus.getDefault().post(new UpdateCityStateEvent(tempInfo, retry));
		}
	}

	/**
	 * 请求头像的组件
	 */
	@NonNull
	protected void getStarAvatarRequest(AreaInfo areaInfo) {
		// Sends an explicit broadcast to a named receiver inside this app's own package, carrying
		// the city id and the whole AreaInfo.
		Intent intent = new Intent();
		String packageName = AppDelegate.getAppContext().getPackageName();
		ComponentName componentName = new ComponentName(packageName, "com.dradenix.mjad.avatar.receiver.AvatarStarResourceReceiver");
		intent.setComponent(componentName);
		intent.setAction("com.dradenix.mjad.AvatarStarResource");
		intent.putExtra("cityId", areaInfo.cityId);
		intent.putExtra("mInfo", areaInfo);
		intent.setPackage(packageName);
		AppDelegate.getAppContext().sendBroadcast(intent);
	}

	/**
	 * Fetches one city from a path built from the language, the city id and the current avatar id.
	 * The result is parsed as a single-area request, so the match inside parseWeatherResult still
	 * goes through mInfos.
	 */
	private void tryCdn(AreaInfo item, final Result result) {
		MJLogger.i(TAG, "tryCdn for:" + item);
		String cdnRequestPath = "https://cdn.example/pb/" + MJProperty.getLanguage() + "/" + item.cityId + "_" + MJProperty.getCurrAvatarID() + ".xml";
		InputStream cdnInput = new CdnRequestV2(cdnRequestPath).executeSync(new MJBaseHttpCallback<InputStream>() {
			@Override
			protected void onFailed(MJException e) {
				if (e.getCode() == 500 || e.getCode() == 404 || e.getCode() == 501 || e.getCode() == 600 || e.getCode() == 601 || e.getCode() == 602 || e.getCode() == 603)
					result.addFailed(item, 15);
				else if (e.getCode() == 198) {
					result.addFailed(item, 16);
				} else {
					result.addFailed(item, 12);
				}
			}

			@Override
			protected void onSuccess(InputStream inputStream) {
			}
		});


		// A null stream keeps codes 16 or 12 already set by onFailed and otherwise sets 15. An
		// area still at 999 after that is set to 12.
		if (cdnInput == null) {
			if (result.getErrorCode(item) != 16 &&
					result.getErrorCode(item) != 12) {
				result.addFailed(item, 15);
			}
			if (result.getErrorCode(item) == 999) {
				result.addFailed(item, 12);
			}

		} else {
			parseWeatherResult(cdnInput, result, Collections.singletonList(item));
		}
	}

	private AreaInfo findAreaInfoByCityId(final int cityId, final boolean location) {
		if (cityId <= 0) {
			return null;
		}

		Iterator<AreaInfo> iter = mInfos.iterator();
		AreaInfo temp;
		while (iter.hasNext()) {
			temp = iter.next();
			if (temp == null) {
				continue;
			}

			if ((location && temp.isLocation)
					|| (!location && cityId == temp.cityId && !temp.isLocation)) {
				return temp;
			}
		}

		return null;
	}

	private void requestAvatarIfEnabled(Weather current, AreaInfo areaInfo) throws IOException {
		// The avatar broadcast is sent only when the stored AVATAR_TYPE preference is non-zero. It
		// defaults to 0 when unset.
		if (new DefaultPrefer().getInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, 0) != 0) {
			getStarAvatarRequest(areaInfo);
		}
	}

	/**
	 * Used only for the debug log. Each entry is followed by the separator, so the string ends
	 * with one, and a null or empty list gives "".
	 */
	private String tojoinAreaInfos(List<AreaInfo> areaInfos) {
		if (areaInfos == null || areaInfos.isEmpty()) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			Iterator<AreaInfo> iterator = areaInfos.iterator();
			while (iterator.hasNext()) {
				AreaInfo next = iterator.next();
				builder.append(next.toString());
				builder.append("  ,  ");
			}
			return builder.toString();
		}
	}
}
