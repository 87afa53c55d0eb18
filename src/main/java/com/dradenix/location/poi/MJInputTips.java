/*
 * Turns a typed keyword, optionally within a city, into place suggestions from the platform
 * Geocoder. The query is fixed at construction; requestInputTipsAsync runs the lookup on a new
 * thread and posts the tips back to the calling thread's looper, or the main looper when it has
 * none.
 */
package com.dradenix.location.poi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.dradenix.location.MJLocationManager;
import com.dradenix.location.geo.MJLatLonPoint;

import java.util.ArrayList;
import java.util.List;

/** Place names for what the user typed, from the device's geocoder. */
public class MJInputTips {
	private static final int MAX_TIPS = 10;

	public interface MJInputTipsListener {
		/** code 1000 when the lookup ran. */
		void onGetInputTips(List<MJTip> tips, int code);
	}

	private final Context mContext;
	private final MJInputTipsQuery mQuery;
	/**
	 * Read when the answer arrives on the looper, so a listener set after the request still
	 * receives it.
	 */
	private MJInputTipsListener mListener;

	public MJInputTips(Context context, MJInputTipsQuery query) {
		mContext = context;
		mQuery = query;
	}

	public void setInputTipsListener(MJInputTipsListener listener) {
		mListener = listener;
	}

	@SuppressWarnings("deprecation")
	public void requestInputTipsAsync() {
		final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		new Thread(() -> {
			List<MJTip> tips = new ArrayList<>();
			try {
				if (mQuery != null && mQuery.getKeyword() != null && Geocoder.isPresent()) {
					String city = mQuery.getCity();
					// A null or empty city searches the keyword alone; city "Rome" and keyword
					// "cafe" query "Rome cafe".
					String name = city == null || city.isEmpty() ? mQuery.getKeyword() : city + " " + mQuery.getKeyword();
					List<Address> found = new Geocoder(mContext).getFromLocationName(name, MAX_TIPS);
					if (found != null) {
						for (Address a : found) {
							// An address without a feature name takes the keyword as its title.
							String title = a.getFeatureName() != null ? a.getFeatureName() : mQuery.getKeyword();
							tips.add(new MJTip(title, new MJLatLonPoint(a.getLatitude(), a.getLongitude())));
						}
					}
				}
			} catch (Exception e) {
				// A failed lookup drops any partial tips; the answer still uses SUCCESS_CODE, so
				// an empty list with 1000 can mean no match, no geocoder or an error.
				tips.clear();
			}
			handler.post(() -> {
				if (mListener != null) {
					mListener.onGetInputTips(tips, MJLocationManager.SUCCESS_CODE);
				}
			});
		}).start();
	}
}
