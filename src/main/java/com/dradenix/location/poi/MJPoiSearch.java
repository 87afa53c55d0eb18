/*
 * Searches places by keyword through the platform Geocoder, one page at a time, optionally kept to
 * a circle. The setters fill the query fields that searchPOIAsyn reads; it runs the lookup on a
 * new thread and posts an MJPoiResult to onPoiSearched on the caller's looper, or the main looper
 * when it has none.
 */
package com.dradenix.location.poi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.dradenix.location.MJLocationManager;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches places by keyword through the device's geocoder, within a city or within bounds, a
 * page at a time; answers on the looper of the thread that started the search.
 */
public class MJPoiSearch {
	private final Context mContext;
	private String mKeyword;
	private String mCity;
	private int mPageSize = 20;
	/**
	 * Pages start at 1; page n covers results (n-1)*size up to n*size-1.
	 */
	private int mPageNum = 1;
	private MJSearchBound mBounds;
	private MJOnPoiSearchListener mListener;

	public MJPoiSearch(Context context) {
		mContext = context;
	}

	/** @param type  place type, not used by the geocoder */
	public void setQuery(String keyword, String type, String city) {
		mKeyword = keyword;
		mCity = city;
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public void setPageNum(int pageNum) {
		mPageNum = pageNum;
	}

	public void setBounds(MJSearchBound bounds) {
		mBounds = bounds;
	}

	public void setListener(MJOnPoiSearchListener listener) {
		mListener = listener;
	}

	@SuppressWarnings("deprecation")
	public void searchPOIAsyn() {
		final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		final String keyword = mKeyword;
		new Thread(() -> {
			ArrayList<MJPoiItem> items = new ArrayList<>();
			int code = MJLocationManager.SUCCESS_CODE;
			try {
				if (keyword != null && Geocoder.isPresent()) {
					String name = mCity == null || mCity.isEmpty() ? keyword : mCity + " " + keyword;
					// Asks for every result up to the end of the page and skips the earlier ones;
					// page 2 of size 20 requests 40 and keeps indexes 20 to 39, fewer if fewer
					// came back.
					List<Address> found = new Geocoder(mContext).getFromLocationName(name, mPageSize * mPageNum);
					if (found != null) {
						for (int i = (mPageNum - 1) * mPageSize; i < found.size(); i++) {
							Address a = found.get(i);
							// getDistance is in kilometres, hence the factor 1000: a place 1.2 km
							// from the centre is 1200 m and dropped by a 1000 m bound. Filtering
							// comes after paging, so a page can hold fewer than mPageSize items.
							if (mBounds != null && LocationUtil.getDistance(mBounds.getCenter().getLat(), mBounds.getCenter().getLng(),
									a.getLatitude(), a.getLongitude()) * 1000 > mBounds.getRadiusInMeters()) {
								continue;
							}
							String title = a.getFeatureName() != null ? a.getFeatureName() : keyword;
							String snippet = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
							items.add(new MJPoiItem(title, snippet, new MJLatLonPoint(a.getLatitude(), a.getLongitude())));
						}
					}
				}
			} catch (Exception e) {
				items.clear();
				// Only a failure gives code 1; no match still answers SUCCESS_CODE with an empty
				// list.
				code = 1;
			}
			// Suggested cities are always empty here.
			final MJPoiResult result = new MJPoiResult(keyword, items, Collections.emptyList());
			final int resultCode = code;
			handler.post(() -> {
				if (mListener != null) {
					mListener.onPoiSearched(result, resultCode);
				}
			});
		}).start();
	}
}
