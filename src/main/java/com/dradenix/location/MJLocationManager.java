package com.dradenix.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.provider.HistoryLocationHelper;

import java.util.List;

/**
 * Locates through the device's location service: a fresh enough last known fix answers at once,
 * otherwise the first update from an enabled provider does, or the timeout fails the run.
 * Callbacks run on the looper of the thread that started the run.
 */
public class MJLocationManager {
	/** A last known fix younger than this answers without waiting for an update. */
	private static final long FRESH_FIX_MILLIS = 10 * 60 * 1000L;

	private LocationManager mSystemManager;
	private LocationListener mUpdateListener;
	private Handler mHandler;
	private boolean mFinished;

	public void startLocation(Context context, MJLocationSource source, MJLocationListener listener) {
		startLocation(context, source, new MJLocationOptions(), listener);
	}

	@SuppressLint("MissingPermission")
	public void startLocation(Context context, final MJLocationSource source, MJLocationOptions options,
							  final MJLocationListener listener) {
		stopLocation();
		mFinished = false;
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		mHandler = new Handler(looper);
		if (options == null) {
			options = new MJLocationOptions();
		}
		boolean granted = app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		mSystemManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		if (!granted || mSystemManager == null || !mSystemManager.isLocationEnabled()) {
			finishLater(listener, app, source, MJLocation.error(MJLocation.ERROR_NO_PERMISSION));
			return;
		}
		List<String> providers = mSystemManager.getProviders(true);
		if (providers.isEmpty()) {
			finishLater(listener, app, source, MJLocation.error(MJLocation.ERROR_NO_PROVIDER));
			return;
		}
		Location best = null;
		for (String provider : providers) {
			Location last = mSystemManager.getLastKnownLocation(provider);
			if (last != null && (best == null || last.getTime() > best.getTime())) {
				best = last;
			}
		}
		if (best != null && System.currentTimeMillis() - best.getTime() < FRESH_FIX_MILLIS
				&& (options.allowMockLocation || !best.isMock())) {
			finishLater(listener, app, source, new MJLocation(best));
			return;
		}
		final boolean allowMock = options.allowMockLocation;
		mUpdateListener = new LocationListener() {
			@Override
			public void onLocationChanged(@NonNull Location location) {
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
			mSystemManager.requestLocationUpdates(provider, options.interval, 0f, mUpdateListener, looper);
		}
		final Location fallback = best;
		mHandler.postDelayed(() -> finish(listener, app, source,
				fallback != null ? new MJLocation(fallback) : MJLocation.error(MJLocation.ERROR_TIMEOUT)),
				options.locationTimeOut);
	}

	private void finishLater(MJLocationListener listener, Context context, MJLocationSource source, MJLocation location) {
		mHandler.post(() -> finish(listener, context, source, location));
	}

	private void finish(MJLocationListener listener, Context context, MJLocationSource source, MJLocation location) {
		if (mFinished) {
			return;
		}
		mFinished = true;
		removeUpdates();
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

	public void stopLocation() {
		mFinished = true;
		removeUpdates();
	}
}
