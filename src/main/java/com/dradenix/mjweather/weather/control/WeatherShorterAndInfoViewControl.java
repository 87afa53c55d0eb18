/*
 * Drives the first-page weather card by wrapping one WeatherAndShortView and passing data binding,
 * banner, ad, share-bitmap and refresh-failure calls on to it. The view reference comes from
 * directCreateView, or from the first matching view handed to onCreatedView or onBindView, and
 * most forwarding methods do nothing while it is still null. pageHeight remembers the height last
 * applied, so checkHeight relayouts only when WeatherSizeHelper reports a new first-page height.
 * atTop follows the scroll offset from eventTopBannerScroll and gates eventMainPage.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.view.WeatherAndShortView;
import com.dradenix.weatherprovider.event.CITY_STATE;

import moji.com.mjweather.R;

public class WeatherShorterAndInfoViewControl extends MJWhetherViewControl<MainWeatherCard> {
	/**
	 * Starts true, so the card counts as being at the top before any scroll event arrives.
	 */
	private boolean atTop = true;
	private WeatherAndShortView weatherView;
	/**
	 * Holds the height last put into the view's layout params; checkHeight compares against it to
	 * skip relayouts that would change nothing.
	 */
	private int pageHeight;

	WeatherShorterAndInfoViewControl(Context context) {
		super(context);
	}

	@Override
	protected int getResLayoutId() {
		return R.layout.layout_item_weather_and_short;
	}

	/**
	 * Lists the refresh states treated as failures; any other state returns false, and
	 * updateStatus then ignores it.
	 */
	private boolean isFailState(CITY_STATE state) {
		switch (state) {
			case FAIL:
			case NO_NET://无网络
			case TIME_OUT:// 超时
			case RETRY:
			case SERVER_ERROR:
			case SERVER_NO_DATA:
			case LOCATION_FAIL:
			case PERMISSION_FAIL:
			case LOCATION_CLOSE:
			case NET_UNAVIABLE:
			case ACCURACY_LOW:
				return true;
			default:
				return false;
		}
	}

	@Override
	protected void onCreatedView(View view) {
		// Only the first WeatherAndShortView seen is kept; later views, or views of another type,
		// leave the reference unchanged.
		if (weatherView == null) {
			if (view != null && view instanceof WeatherAndShortView) {
				weatherView = (WeatherAndShortView) view;
			}
		}
	}


	@Override
	public void onBindView(View view) {
		if (weatherView == null) {
			if (view != null && view instanceof WeatherAndShortView) {
				weatherView = (WeatherAndShortView) view;
			}
		}
	}

	/**
	 * Gives the item full width and the first-page height, and records that height so checkHeight
	 * treats it as already applied.
	 */
	@Override
	protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
		int firstPageHeight = WeatherSizeHelper.getFirstPageHeight(mContext);
		pageHeight = firstPageHeight;
		return new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, firstPageHeight);
	}

	/**
	 * Recomputes the first-page height and resizes on change: if pageHeight is 1200 and the helper
	 * now returns 1100, MATCH_PARENT x 1100 params are set and pageHeight becomes 1100; if the
	 * heights are equal, nothing happens.
	 */
	public void checkHeight() {
		if (weatherView == null) {
			return;
		}
		final int firstPageHeight = WeatherSizeHelper.getFirstPageHeight(mContext);
		if (pageHeight != firstPageHeight) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, firstPageHeight);
			weatherView.setLayoutParams(params);
			pageHeight = firstPageHeight;
		}
	}

	public void onFinish() {
	}

	public void eventTopBannerScroll(int scrollY) {
		// Any offset of zero or less counts as being at the top.
		boolean at = scrollY <= 0;
		// Only a change of state is acted on: going from 0 to 50 sets atTop false, and returning
		// to 0 sets it true and calls eventTopBanner once; repeated offsets in the same state do
		// nothing.
		if (atTop != at) {
			atTop = at;
			if (atTop) {
				eventTopBanner();
			}
		}
	}

	/**
	 * Builds the view in code with the same sizing as onGenerateLayoutParams and stores it at
	 * once, so forwarding and checkHeight work without waiting for onCreatedView.
	 */
	@Override
	protected View directCreateView(Context context) {
		int firstPageHeight = WeatherSizeHelper.getFirstPageHeight(context);
		WeatherAndShortView whetherView = new WeatherAndShortView(context);
		pageHeight = firstPageHeight;
		whetherView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, firstPageHeight));
		weatherView = whetherView;
		return whetherView;
	}

	public void updateFrontTopView(@NonNull AreaInfo areaInfo) {
		if (weatherView != null) {
			weatherView.updateFrontView(areaInfo);
			weatherView.updateLeftBannerView();
		}
	}

	public void eventShortBannerShow() {
		if (weatherView != null) {
			weatherView.eventShortBannerShow();
		}
	}

	public void eventTopBanner() {
	}

	/**
	 * Forwarded only while atTop holds, so a card scrolled away from the top does not report the
	 * main-page event.
	 */
	public void eventMainPage() {
		if (weatherView != null && atTop) {
			weatherView.eventMainPage();
		}
	}

	public void eventTwoDaysViewShow() {
		if (weatherView != null) {
			weatherView.eventTwoDaysViewShow();
		}
	}

	/**
	 * Passes the card's area info and detail to the view as separate arguments; nothing is bound
	 * until a view has been captured.
	 */
	@Override
	public void onBindViewData(MainWeatherCard data) {
		if (weatherView != null) {
			weatherView.onBindViewData(data.mAreaInfo, data.mDetail);
		}
	}

	public void updateAdInfo() {
		if (weatherView != null) {
			weatherView.updateAdInfo();
		}
	}

	public void recordAdShow() {
		if (weatherView != null) {
			weatherView.recordAdShow();
		}
	}

	public void setAlpha(float descendAlpha) {
		if (weatherView != null) {
			weatherView.setAlpha(descendAlpha);
		}
	}

	/**
	 * States that are not failures are dropped here; failures pass both the state and its
	 * accompanying string to the view.
	 */
	public void updateStatus(CITY_STATE state, String obj) {
		if (isFailState(state)) {
			weatherView.onRefreshFail(state, obj);
		}
	}


	/**
	 * Returns 0 before a view exists.
	 */
	public int getTwoDaysHeight() {
		if (weatherView != null) {
			return weatherView.getTwoDaysHeight();
		} else {
			return 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Before a view exists, returns a two-element array of zeros.
	 */
	public int[] getScrollRange() {
		if (weatherView != null) {
			return weatherView.getScrollRange();
		}
		return new int[2];
	}

	/**
	 * Releases the base class's share bitmaps first, then the view's own.
	 */
	@Override
	public void destroyShareBitmap() {
		super.destroyShareBitmap();
		if (weatherView != null) {
			weatherView.destroyShareBitmap();
		}
	}

	/**
	 * A null listener returns at once; otherwise the listener is always answered, by the view or
	 * straight away with null when there is no view.
	 */
	@Override
	public void getShareBitmaps(ShareBitmapsListener listener) {
		if (listener == null) {
			return;
		}
		if (weatherView != null) {
			weatherView.getShareBitmaps(listener);
		} else {
			listener.onReady(null);
		}
	}
}
