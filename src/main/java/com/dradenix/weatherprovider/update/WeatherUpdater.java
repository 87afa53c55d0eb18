package com.dradenix.weatherprovider.update;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.listener.LocationUpdateListener;
import com.dradenix.weatherprovider.listener.LocationUpdateManager;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Starts weather updates: a location city through LocationUpdater (locate, then request by
 * position), other cities through CityUpdater. Asynchronous updates run on a worker thread and
 * answer their listener on the main thread; the city states go to the event bus when notify is
 * on.
 */
public class WeatherUpdater {
	/** What started an update; BaseUpdater reports it with the request. */
	public enum UPDATE_TYPE {
		OTHER,
		START_APP,
		CHANGE_CITY,
		WEATHER_TAB,
		WEATHER_TAB_OUT,
		WIDGET_CLICK,
		SHORT_TIME,
		SHORT_TIME_MAP,
		AUTO
	}

	/** A city's weather younger than this is not fetched again by a non-forced updateAllWeather. */
	private static final long FRESH_MILLIS = 60 * 60 * 1000L;
	/**
	 * Each update runs on a thread of its own: the location update prepares, loops and quits its
	 * thread's looper, which a reused thread would keep, dead, for the next location update.
	 */
	private static final Executor EXECUTOR = task -> new Thread(task, "WeatherUpdater").start();
	private static final Set<Integer> UPDATING = ConcurrentHashMap.newKeySet();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final boolean mNotify;
	/**
	 * Listeners of this updater's calls that no longer want the answer, each with the number of
	 * calls started when it was cancelled: later calls answer it again.
	 */
	private final Map<WeatherUpdateListener, Long> mCancelled = new ConcurrentHashMap<>();
	/** The number of calls this updater has started. */
	private final AtomicLong mCalls = new AtomicLong();

	public WeatherUpdater() {
		this(true);
	}

	/** @param notify whether to post the cities' update states to the event bus */
	public WeatherUpdater(boolean notify) {
		mNotify = notify;
	}

	/** Keeps the answers of this updater's running calls from reaching listener; the calls run on. */
	public void cancel(@Nullable WeatherUpdateListener listener) {
		if (listener != null) {
			mCancelled.put(listener, mCalls.get());
		}
	}

	public static boolean isUpdating(AreaInfo area) {
		return area != null && UPDATING.contains(area.getCacheKey());
	}

	public void updateWeather(AreaInfo area, @Nullable WeatherUpdateListener listener) {
		updateWeather(area, listener, UPDATE_TYPE.OTHER);
	}

	public void updateWeather(final AreaInfo area, @Nullable WeatherUpdateListener listener, final UPDATE_TYPE type) {
		if (area == null) {
			return;
		}
		final long call = mCalls.incrementAndGet();
		final WeatherUpdateListener mainListener = onMain(listener, () -> mCancelled.getOrDefault(listener, 0L) >= call);
		// Callers may pass no type (the weather page's plain refresh); it counts as OTHER.
		EXECUTOR.execute(() -> run(Collections.singletonList(area), mainListener, type != null ? type : UPDATE_TYPE.OTHER));
	}

	/** Updates on the calling thread and returns the outcome. */
	@Nullable
	public Result updateWeatherSync(AreaInfo area, UPDATE_TYPE type) {
		if (area == null) {
			return null;
		}
		final Result[] out = new Result[1];
		run(Collections.singletonList(area), new WeatherUpdateListener() {
			@Override
			public void onSuccess(List<Weather> weathers, Result result) {
				out[0] = result;
			}

			@Override
			public void onFailure(List<AreaInfo> areas, Result result) {
				out[0] = result;
			}
		}, type);
		return out[0];
	}

	/**
	 * Updates every stored city: with force all of them, else those without fresh weather; the
	 * location city only with withLocation.
	 */
	public static void updateAllWeather(final boolean force, final boolean withLocation, @Nullable WeatherUpdateListener listener) {
		final WeatherUpdateListener mainListener = onMain(listener, () -> false);
		EXECUTOR.execute(() -> {
			List<AreaInfo> areas = MJAreaManager.getAllAreas();
			List<AreaInfo> todo = new ArrayList<>();
			if (areas != null) {
				for (AreaInfo area : areas) {
					if (area.isLocation && !withLocation) {
						continue;
					}
					Weather weather = WeatherProvider.getInstance().getWeather(area);
					if (force || weather == null || weather.isForceUpdate()
							|| System.currentTimeMillis() - weather.mUpdatetime > FRESH_MILLIS) {
						todo.add(area);
					}
				}
			}
			if (todo.isEmpty()) {
				if (mainListener != null) {
					mainListener.onSuccess(new ArrayList<>(), new Result());
				}
				return;
			}
			new WeatherUpdater().run(todo, mainListener, UPDATE_TYPE.OTHER);
		});
	}

	private void run(List<AreaInfo> areas, @Nullable WeatherUpdateListener listener, UPDATE_TYPE type) {
		List<AreaInfo> cities = new ArrayList<>();
		AreaInfo location = null;
		for (AreaInfo area : areas) {
			if (area.isLocation) {
				location = area;
			} else {
				cities.add(area);
			}
		}
		Result total = new Result();
		List<Weather> weathers = new ArrayList<>();
		if (location != null) {
			runOne(Collections.singletonList(location),
					new LocationUpdater(collect(listener, total, weathers), location, type.ordinal()));
			Weather weather = WeatherProvider.getInstance().getWeather(location);
			LocationUpdateListener locListener = LocationUpdateManager.getInstance().getLocationUpdateListener();
			if (locListener != null && total.getErrorCode(location) == Result.SUCCESS && weather != null) {
				locListener.onLocationSuccess(location, weather);
			}
		}
		if (!cities.isEmpty()) {
			runOne(cities, new CityUpdater(collect(null, total, weathers), cities, type.ordinal()));
		}
		for (AreaInfo area : areas) {
			post(Collections.singletonList(area), stateOf(total.getErrorCode(area)));
		}
		if (listener != null) {
			if (total.isAllSuccess()) {
				listener.onSuccess(weathers, total);
			} else {
				listener.onFailure(areas, total);
			}
		}
	}

	/** A listener that adds one updater's answers to the totals and passes locating on. */
	private static WeatherUpdateListener collect(@Nullable WeatherUpdateListener outer, Result total, List<Weather> weathers) {
		return new WeatherUpdateListener() {
			@Override
			public void onSuccess(List<Weather> list, Result result) {
				total.merge(result);
				if (list != null) {
					weathers.addAll(list);
				}
			}

			@Override
			public void onFailure(List<AreaInfo> areas, Result result) {
				total.merge(result);
			}

			@Override
			public void onLocated(AreaInfo area, MJLocation location) {
				if (outer != null) {
					outer.onLocated(area, location);
				}
			}
		};
	}

	private void runOne(List<AreaInfo> areas, Updater updater) {
		for (AreaInfo area : areas) {
			UPDATING.add(area.getCacheKey());
		}
		post(areas, CITY_STATE.UPDATE);
		try {
			updater.doUpdate();
		} finally {
			for (AreaInfo area : areas) {
				UPDATING.remove(area.getCacheKey());
				Weather weather = WeatherProvider.getInstance().getWeather(area);
				if (weather != null) {
					weather.setForceUpdate(false);
				}
			}
		}
	}

	/** The page state for a Result code. */
	static CITY_STATE stateOf(int code) {
		switch (code) {
			case Result.SUCCESS:
			case Result.DO_NOT_NEED_TO_UPDATE:
				return CITY_STATE.SUCCESS;
			case Result.NO_INTERNET:
				return CITY_STATE.NO_NET;
			case Result.TIME_OUT:
				return CITY_STATE.TIME_OUT;
			case Result.SERVER_NO_CITY_DATA:
				return CITY_STATE.SERVER_NO_DATA;
			case Result.LOCATION_FAIL:
			case Result.LOCATION_SUCCESS_LBS_FAIL:
			case Result.SERVER_LOCATION_FAIL:
				return CITY_STATE.LOCATION_FAIL;
			case Result.LOCATION_CLOSED:
				return CITY_STATE.LOCATION_CLOSE;
			case Result.PERMISSION_FAIL:
				return CITY_STATE.PERMISSION_FAIL;
			default:
				return CITY_STATE.SERVER_ERROR;
		}
	}

	private void post(List<AreaInfo> areas, CITY_STATE state) {
		if (!mNotify) {
			return;
		}
		for (AreaInfo area : areas) {
			EventBus.getDefault().post(new UpdateCityStateEvent(area, state));
		}
	}

	@Nullable
	private static WeatherUpdateListener onMain(@Nullable WeatherUpdateListener listener, BooleanSupplier cancelled) {
		if (listener == null) {
			return null;
		}
		return new WeatherUpdateListener() {
			@Override
			public void onSuccess(List<Weather> weathers, Result result) {
				MAIN.post(() -> {
					if (!cancelled.getAsBoolean()) {
						listener.onSuccess(weathers, result);
					}
				});
			}

			@Override
			public void onFailure(List<AreaInfo> areas, Result result) {
				MAIN.post(() -> {
					if (!cancelled.getAsBoolean()) {
						listener.onFailure(areas, result);
					}
				});
			}

			@Override
			public void onLocated(AreaInfo area, MJLocation location) {
				MAIN.post(() -> {
					if (!cancelled.getAsBoolean()) {
						listener.onLocated(area, location);
					}
				});
			}
		};
	}
}
