/*
 * Runs one locating attempt at a time against the Android location service and answers it through
 * an MJLocationListener, and also turns points into addresses and names into positions with the
 * platform Geocoder. startLocation checks permission and providers, then answers from a recent
 * last known fix or registers for updates with a timeout. Each outcome goes through finish, which
 * runs once per run because of the mFinished flag, and which removes updates and queued messages.
 * stopLocation sets the same flag, so a cancelled run never reaches its listener. Geocoding runs
 * on a new thread and posts its answer back to the caller's looper.
 */
package com.dradenix.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJGeoCodeAddress;
import com.dradenix.location.geo.MJGeoCodeQuery;
import com.dradenix.location.geo.MJGeoCodeResult;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.geo.MJReGeoCodeRoad;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.provider.HistoryLocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates through the device's location service: a fresh enough last known fix answers at once,
 * otherwise the first update from an enabled provider does, or the timeout fails the run.
 * Callbacks run on the looper of the thread that started the run. Addresses come from the device's
 * geocoder, on a worker thread.
 */
public class MJLocationManager {
	/** A last known fix younger than this answers without waiting for an update. */
	private static final long FRESH_FIX_MILLIS = 10 * 60 * 1000L;
	/** Code of a geocoding answer that found something. */
	public static final int SUCCESS_CODE = 1000;

	private LocationManager mSystemManager;
	private LocationListener mUpdateListener;
	/**
	 * Carries the deferred answers and the timeout of the current run; removeUpdates drops
	 * everything queued on it.
	 */
	private Handler mHandler;
	/**
	 * Set once a run has answered or been stopped, so the first of early answer, update or timeout
	 * wins and later ones are ignored.
	 */
	private boolean mFinished;

	/** Locates through the AMAP path, the one most screens use. */
	public void startLocation(Context context, MJLocationListener listener) {
		startLocation(context, MJLocationSource.AMAP_LOCATION, listener);
	}

	public void startLocation(Context context, MJLocationSource source, MJLocationListener listener) {
		startLocation(context, source, new MJLocationOptions(), listener);
	}

	@SuppressLint("MissingPermission")
	public void startLocation(Context context, final MJLocationSource source, MJLocationOptions options,
							  final MJLocationListener listener) {
		// Ends any earlier run first, so its listener gets no answer after this point.
		stopLocation();
		// Reset after stopLocation set it, otherwise finish would drop this run's answer.
		mFinished = false;
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Updates and callbacks arrive on the caller's looper; a thread without one gets them on
		// the main thread.
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		mHandler = new Handler(looper);
		if (options == null) {
			options = new MJLocationOptions();
		}
		// Fine or coarse permission is enough; no permission, no service or location switched off
		// all report ERROR_NO_PERMISSION.
		boolean granted = app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		mSystemManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		if (!granted || mSystemManager == null || !mSystemManager.isLocationEnabled()) {
			// Posted rather than called, so the listener is never called before startLocation
			// returns.
			finishLater(listener, app, source, MJLocation.error(MJLocation.ERROR_NO_PERMISSION));
			return;
		}
		List<String> providers = mSystemManager.getProviders(true);
		if (providers.isEmpty()) {
			finishLater(listener, app, source, MJLocation.error(MJLocation.ERROR_NO_PROVIDER));
			return;
		}
		// Picks the newest last known fix across the enabled providers by its time.
		Location best = null;
		for (String provider : providers) {
			Location last = mSystemManager.getLastKnownLocation(provider);
			if (last != null && (best == null || last.getTime() > best.getTime())) {
				best = last;
			}
		}
		// Example: a fix 540000 ms old is under FRESH_FIX_MILLIS (600000) and answers at once; at
		// 660000 ms the run waits for updates. A mock fix counts only when the options allow mock
		// locations.
		if (best != null && System.currentTimeMillis() - best.getTime() < FRESH_FIX_MILLIS
				&& (options.allowMockLocation || !best.isMock())) {
			finishLater(listener, app, source, new MJLocation(best));
			return;
		}
		final boolean allowMock = options.allowMockLocation;
		mUpdateListener = new LocationListener() {
			@Override
			public void onLocationChanged(@NonNull Location location) {
				// Mock updates are skipped, not failed, so the run keeps waiting for a real one or
				// the timeout.
				if (!allowMock && location.isMock()) {
					return;
				}
				finish(listener, app, source, new MJLocation(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(@NonNull String provider) {
			}

			@Override
			public void onProviderDisabled(@NonNull String provider) {
			}
		};
		for (String provider : providers) {
			// A minimum distance of 0 delivers every update at options.interval ms; the first
			// accepted update from any provider ends the run.
			mSystemManager.requestLocationUpdates(provider, options.interval, 0f, mUpdateListener, looper);
		}
		// A stale last known fix still answers the timeout instead of ERROR_TIMEOUT, unless it is
		// a mock the options reject; with no fix at all the timeout fails.
		final Location fallback = best != null && !allowMock && best.isMock() ? null : best;
		mHandler.postDelayed(() -> finish(listener, app, source,
				fallback != null ? new MJLocation(fallback) : MJLocation.error(MJLocation.ERROR_TIMEOUT)),
				options.locationTimeOut);
	}

	private void finishLater(MJLocationListener listener, Context context, MJLocationSource source, MJLocation location) {
		mHandler.post(() -> finish(listener, context, source, location));
	}

	/**
	 * Marks the run finished, unregisters updates and clears the handler, then saves a success in
	 * HistoryLocationHelper under its source before onLocateSuccess; errors go to onLocateError
	 * unsaved.
	 */
	private void finish(MJLocationListener listener, Context context, MJLocationSource source, MJLocation location) {
		if (mFinished) {
			return;
		}
		mFinished = true;
		removeUpdates();
		// With no listener the run still ends and cleans up; only the history save and the
		// callback are skipped.
		if (listener == null) {
			return;
		}
		if (location.getErrorCode() == MJLocation.ERROR_NONE) {
			HistoryLocationHelper.saveHistoryLocation(context, source, location);
			listener.onLocateSuccess(location);
		} else {
			listener.onLocateError(location);
		}
	}

	private void removeUpdates() {
		if (mSystemManager != null && mUpdateListener != null) {
			mSystemManager.removeUpdates(mUpdateListener);
		}
		mUpdateListener = null;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Also callable before any run, since removeUpdates checks for nulls.
	 */
	public void stopLocation() {
		mFinished = true;
		removeUpdates();
	}

	/** The address at the query's point, null when the geocoder finds none. */
	@SuppressWarnings("deprecation")
	public MJReGeoCodeAddress startReGeoQuerySync(Context context, MJReGeoCodeQuery query) {
		// Null input, a null point or a device without a Geocoder backend all give null, the same
		// as no address.
		if (context == null || query == null || query.getPoint() == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			// Asks for one address and may block; startReGeoQuery calls this off the calling
			// thread. The query's radius is not passed on.
			List<Address> found = new Geocoder(context).getFromLocation(query.getPoint().getLat(), query.getPoint().getLng(), 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			Address a = found.get(0);
			MJReGeoCodeAddress address = new MJReGeoCodeAddress();
			// City falls back to the admin area when the address has no locality.
			address.setCity(a.getLocality() != null ? a.getLocality() : a.getAdminArea());
			address.setDistrict(a.getSubLocality());
			address.setTownship(a.getSubAdminArea());
			if (a.getThoroughfare() != null) {
				address.getRoads().add(new MJReGeoCodeRoad(a.getThoroughfare()));
			}
			// getMaxAddressLineIndex is -1 for an address without lines, which leaves
			// formatAddress null.
			address.setFormatAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
			return address;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Answers on the caller's looper with SUCCESS_CODE and a result, or with code 1 and a null
	 * result when nothing was found or the lookup failed.
	 */
	public void startReGeoQuery(final Context context, final MJReGeoCodeQuery query, final MJOnReGeoCodeSearchListener listener) {
		final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		new Thread(() -> {
			MJReGeoCodeAddress address = startReGeoQuerySync(context, query);
			handler.post(() -> {
				if (listener != null) {
					listener.onReGeoCodeSearched(address == null ? null : new MJReGeoCodeResult(query, address), address == null ? 1 : SUCCESS_CODE);
				}
			});
		}).start();
	}

	@SuppressWarnings("deprecation")
	public void startGeoQuery(final Context context, final MJGeoCodeQuery query, final MJOnGeoCodeSearchListener listener) {
		final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		new Thread(() -> {
			List<MJGeoCodeAddress> addresses = new ArrayList<>();
			try {
				if (context != null && query != null && Geocoder.isPresent()) {
					String name = query.getLocationName();
					if (query.getCity() != null && !query.getCity().equals(name)) {
						name = query.getCity() + " " + name;
					}
					List<Address> found = new Geocoder(context).getFromLocationName(name, 5);
					if (found != null) {
						for (Address a : found) {
							addresses.add(new MJGeoCodeAddress(new MJLatLonPoint(a.getLatitude(), a.getLongitude())));
						}
					}
				}
			} catch (Exception ignored) {
				// no places: answered below as an empty list
			}
			handler.post(() -> {
				if (listener != null) {
					listener.onGeocodeSearched(new MJGeoCodeResult(query, addresses), addresses.isEmpty() ? 1 : SUCCESS_CODE);
				}
			});
		}).start();
	}
}
