/*
 * Renders a grid of city cells, highlighting each cell whose city is already in the given area
 * list, and turns taps into MSG_ADD_AREA messages posted to the supplied Handler. The constructor
 * scans the area list once to record whether it holds a location area. That flag then decides the
 * location cell's highlight, and whether its label is the location weather's brief city name or
 * the generic location string. setDate swaps the records without notifying observers, while the
 * area list and the flag keep their constructed values.
 */
package com.garvenia.area.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.CityCons;
import com.garvenia.area.R;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {
	private Handler handler;
	private final LayoutInflater inflater;
	private List<CityItemRecord> cityRecords;
	private List<AreaInfo> areaInfos;
	private boolean hasLocationCity;
	/**
	 * Stays 0 when the four-argument constructor is used; only the value 17 changes what a tap
	 * sends.
	 */
	private int sourceType;

	public HotCityAdapter(Context context, Handler handler, List<CityItemRecord> records, List<AreaInfo> areaInfos) {
		this.handler = handler;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cityRecords = records;
		this.areaInfos = areaInfos;
		checkHasLocation();
	}

	@Override
	public int getCount() {
		return cityRecords.size();
	}


	/**
	 * Rows report disabled, so taps come only from the listener set on each cell's inner
	 * LinearLayout.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Returns the boxed position, not the CityItemRecord.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh cell with its own listener.
		convertView = inflater.inflate(R.layout.city_search_grid_item, parent, false);
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_griditem_city_name);
		TextView tvCityName = (TextView) convertView.findViewById(R.id.griditem_city_name);
		CityItemRecord cityInfo = cityRecords.get(position);
		int cityID = cityInfo.cityID;
		String cityName = cityInfo.cityName;
		if (cityInfo.isLocation) {
			cityName = getLocationCityName();
		}
		((LinearLayout) convertView).setGravity(Gravity.CENTER);
		tvCityName.setText(cityName);
		if (!TextUtils.isEmpty(cityName) && cityName.length() > 6) {
			tvCityName.setSelected(true);
		}

		// The location cell's highlight follows hasLocationCity rather than containsCity; both
		// agree, since containsCity with isLocation true matches any location area.
		if (position == 0 && cityInfo.isLocation) {
			tvCityName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mjb_location_city, 0, 0, 0);
			if (hasLocationCity) {
				linearLayout.setBackgroundResource(R.drawable.mjb_round_corner_ffc800);
			} else {
				linearLayout.setBackgroundResource(R.drawable.hot_city_item_selector);
			}
		} else {
			if (containsCity(cityID, cityInfo.isLocation)) {
				linearLayout.setBackgroundResource(R.drawable.mjb_round_corner_ffc800);
			} else {
				linearLayout.setBackgroundResource(R.drawable.hot_city_item_selector);
			}
		}

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps arriving within the 800 ms window set by Utils.canClick are dropped and
				// send no message.
				if (!Utils.canClick(800L)) {
					return;
				}

				// The record is read again at tap time, so after setDate the tap uses whatever
				// record now sits at this position.
				CityItemRecord cityInfo = cityRecords.get(position);
				int cityID = cityInfo.cityID;
				// an already added city is only sent again when the source type is 17
				Message msg = new Message();
				msg.what = CityCons.MSG_ADD_AREA;
				// An already-present city still sends MSG_ADD_AREA, but with a null obj and no
				// statistics events.
				if (containsCity(cityID, cityInfo.isLocation) && sourceType != 17) {
					msg.obj = null;
				} else {
					if (!cityInfo.isLocation) {
						EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "1");
					} else {
						EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "4");
						EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_LOCATION_CITYSEARCH_REQUEST_SW, "4");
					}
					Bundle b = new Bundle();
					b.putParcelable("city", cityInfo);
					msg.obj = b;
				}
				handler.sendMessage(msg);
			}

		});

		return convertView;
	}

	public void setDate(List<CityItemRecord> items) {
		this.cityRecords = items;
	}

	/**
	 * Falls back to the R.string.location text when there is no weather, no detail, an empty brief
	 * name, or no location area in the list.
	 */
	private String getLocationCityName() {
		AreaInfo areaInfo = MJAreaManager.getLocationArea();
		Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
		if (weather != null) {
			Detail detail = weather.mDetail;
			if (detail != null && !TextUtils.isEmpty(detail.cityBriefName) && hasLocationCity) {
				return weather.mDetail.cityBriefName;
			}
		}
		return DeviceTool.getStringById(R.string.location);
	}

	public HotCityAdapter(FragmentActivity context,
						  Handler mHandler,
						  List<CityItemRecord> items,
						  List<AreaInfo> areaList,
						  int sourceType) {
		this(context, mHandler, items, areaList);
		this.sourceType = sourceType;
	}

	/**
	 * 判断是否已经包含当前城市，如含有（isLocation正确的时候，同时和isLocation的true和false公用一个值
	 *
	 * @param cityId     城市cityid
	 * @param isLocation 是否定位城市
	 */
	private boolean containsCity(int cityId, boolean isLocation) {
		// A location query matches any location area whatever its id; otherwise both cityId and
		// isLocation must match, e.g. with areas [{cityId 5, location}], containsCity(9, true) is
		// true and containsCity(5, false) is false.
		for (int i = 0; i < areaInfos.size(); i++) {
			if (isLocation && areaInfos.get(i).isLocation) {
				return true;
			}
			if (areaInfos.get(i).cityId == cityId && areaInfos.get(i).isLocation == isLocation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The flag is only ever set to true, so an empty list or one with no location area leaves it
	 * false.
	 */
	private void checkHasLocation() {
		for (int i = 0; i < areaInfos.size(); i++) {
			if (areaInfos.get(i).isLocation) {
				hasLocationCity = true;
			}
		}
	}

}
