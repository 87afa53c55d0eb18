/*
 * Lists city search results, joining each result's name, province and country into one line and
 * drawing its first label inline as an image. A second local-language line is shown only for
 * results outside China, and both lines highlight AddAreaFragment.mSearchKeys. Tapping a row
 * either posts MSG_ADD_SEARCH_AREA with the city id, then MSG_ADD_AREA carrying a CityItemRecord
 * bundle, or, for an already-added city when allowExisting is false, replaces any pending
 * MSG_ADD_AREA with one that has no payload. The existing-area entries are copied into a list
 * owned here, while the results list is held by reference.
 */
package com.garvenia.area.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.circlebound.RoundRectBoundTextView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.garvenia.area.AddAreaFragment;
import com.garvenia.area.CityCons;
import com.garvenia.area.R;
import com.garvenia.area.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchCityResultAdapter extends BaseAdapter {
	/**
	 * A list owned by the adapter, so adding or removing entries in the caller's list later does
	 * not change isExistingCity.
	 */
	private List<AreaInfo> existingAreas = new ArrayList<AreaInfo>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * When true, cities already in existingAreas are sent as new additions like any other result.
	 */
	private boolean allowExisting;
	private Handler handler;
	private List<CitySearchResultData> results;

	/**
	 * Caches a row's text views through the convertView tag; labelView is replaced with a new view
	 * on each bind that has a label.
	 */
	class ResultViewHolder {
		TextView nameView;
		TextView localNameView;
		RoundRectBoundTextView labelView;
	}

	public SearchCityResultAdapter(Context context, //
								   List<CitySearchResultData> results, //
								   List<AreaInfo> existingAreas,
								   Handler handler, //
								   boolean allowExisting) {
		this.context = context;
		this.allowExisting = allowExisting;
		inflater = LayoutInflater.from(context);
		this.results = results;
		this.handler = handler;
		this.existingAreas.addAll(existingAreas);
	}

	/**
	 * Rows report disabled; clicks are handled by the listener bindResultItem sets on the row view
	 * itself.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end; the click handler checks for this before calling
		// sendCityResult.
		if (position < results.size()) {
			return results.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder resultViewHolder;
		// Recycled rows keep their old views, so bindResultItem sets visibility and text on both
		// branches to clear the previous row's state.
		if (convertView == null) {
			resultViewHolder = new ResultViewHolder();
			convertView = inflater.inflate(R.layout.add_city_search_list_item, parent, false);
			resultViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_search_result_name);
			resultViewHolder.localNameView = (TextView) convertView.findViewById(R.id.tv_search_result_local_name);
			convertView.setTag(resultViewHolder);
		} else {
			resultViewHolder = (ResultViewHolder) convertView.getTag();
		}
		bindResultItem(position, convertView, resultViewHolder);
		return convertView;
	}

	/**
	 * Only non-location entries count, so a city present only as the location area is still
	 * treated as new.
	 */
	private boolean isExistingCity(int cityId) {
		for (AreaInfo areaInfo : existingAreas) {
			if (areaInfo.cityId == cityId && !areaInfo.isLocation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null result is not China; otherwise the country name must equal one of the two listed
	 * spellings exactly.
	 */
	private boolean isChina(CitySearchResultData result) {
		if (result == null) {
			return false;
		}

		return result.counname.equals("中国") || result.counname.equals("中國");
	}

	/**
	 * Only cityID and cityName are filled in; every other field of the record keeps its default
	 * value.
	 */
	private void sendCityResult(CitySearchResultData result) {
		int cityId = result.id;
		String cityName = result.name;
		Bundle bundle = new Bundle();
		CityItemRecord cityInfo = new CityItemRecord();
		cityInfo.cityID = cityId;
		cityInfo.cityName = cityName; // 城市名
		bundle.putParcelable("city", cityInfo);
		Message msg = new Message();
		msg.what = CityCons.MSG_ADD_AREA;
		msg.obj = bundle;
		handler.sendMessage(msg);
	}

	private void bindResultItem(final int position, final View v, final ResultViewHolder resultViewHolder) {
		if (results.size() == 0)
			return;
		final int cityId = results.get(position).id;

		// 如果有标签，组成新的字符串，同时需要设置不同字体
		bindNameAndLabel(position, resultViewHolder);

		String localName = buildLocalFullName(position);

		boolean isChina = isChina(results.get(position));
		// 如果海外城市没有显示地方全名， 不显示 地方全名 这一行
		if (!TextUtils.isEmpty(localName) && !isChina) {
			resultViewHolder.localNameView.setVisibility(View.VISIBLE);
			resultViewHolder.localNameView.setText(localName);
		} else {
			resultViewHolder.localNameView.setVisibility(View.GONE);
		}

		// 设置关键字高亮
		highlightKeywords(resultViewHolder.nameView, AddAreaFragment.mSearchKeys);
		highlightKeywords(resultViewHolder.localNameView, AddAreaFragment.mSearchKeys);

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order of effects: MSG_ADD_SEARCH_AREA with the id, two statistics events, then
				// MSG_ADD_AREA with the bundle.
				if (allowExisting || !SearchCityResultAdapter.this.isExistingCity(cityId)) {
					Message msg = new Message();
					msg.what = CityCons.MSG_ADD_SEARCH_AREA;
					msg.arg1 = cityId;
					handler.sendMessage(msg);
					// 搜索城市成功收集用户使用数据
					EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_CITY_CITYSEARCH_SEARCHRESULT_CK, //
							"3");// 城市搜索 搜索结果点击 3
					EventManager.getInstance().notifEvent(EVENT_TAG.NEW_LIVEVIEW_SEARCH_RESULT, "1");
					CitySearchResultData result = (CitySearchResultData) getItem(position);
					if (result != null) {
						sendCityResult(result);
					}
				} else {
					// Removing pending MSG_ADD_AREA messages first means rapid taps on an existing
					// city leave at most one of them queued, each with a null obj.
					SearchCityResultAdapter.this.handler.removeMessages(CityCons.MSG_ADD_AREA);
					Message localMessage = SearchCityResultAdapter.this.handler.obtainMessage(CityCons.MSG_ADD_AREA);
					SearchCityResultAdapter.this.handler.sendMessage(localMessage);
				}
			}

		});
	}

	/**
	 * Joins the non-empty parts with ", " from left to right, e.g. "Paris", "Ile-de-France",
	 * "France" gives "Paris, Ile-de-France, France"; if localName and localPname are both empty,
	 * localCounname is returned as is, possibly null or empty.
	 */
	private String buildLocalFullName(int position) {
		String localName = results.get(position).localName;
		String localPname = results.get(position).localPname;
		String localCounname = results.get(position).localCounname;
		if (TextUtils.isEmpty(localName)) {
			localName = "";
		}
		if (!TextUtils.isEmpty(localName)) {
			if (!TextUtils.isEmpty(localPname)) {
				localPname = localName + ", " + localPname;
			} else {
				localPname = localName;
			}
		}

		if (!TextUtils.isEmpty(localPname)) {
			if (!TextUtils.isEmpty(localCounname)) {
				localCounname = localPname + ", " + localCounname;
			} else {
				localCounname = localPname;
			}
		}

		return localCounname;
	}

	/**
	 * Builds the name line with the same left-to-right joining as buildLocalFullName, hiding the
	 * view when the result is empty.
	 */
	private void bindNameAndLabel(int position, ResultViewHolder resultViewHolder) {
		String name = results.get(position).name;
		String pname = results.get(position).pname;
		String counname = results.get(position).counname;
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		if (!TextUtils.isEmpty(name)) {
			if (!TextUtils.isEmpty(pname)) {
				pname = name + ", " + pname;
			} else {
				pname = name;
			}
		}

		if (!TextUtils.isEmpty(pname)) {
			if (!TextUtils.isEmpty(counname)) {
				counname = pname + ", " + counname;
			} else {
				counname = pname;
			}
		}

		if (!TextUtils.isEmpty(counname)) {
			resultViewHolder.nameView.setVisibility(View.VISIBLE);
			resultViewHolder.nameView.setText(counname);
		} else {
			resultViewHolder.nameView.setVisibility(View.GONE);
			resultViewHolder.nameView.setText("");
		}

		// 根据标签数据显示相关标签
		List<CitySearchResultData.CityLabel> labels = results.get(position).city_lable;

		// Only the first label is used, and only when its name is non-empty.
		if (labels != null && labels.size() > 0) {
			CitySearchResultData.CityLabel label = labels.get(0);
			if (!TextUtils.isEmpty(label.name)) {
				resultViewHolder.labelView = new RoundRectBoundTextView(context);
				resultViewHolder.labelView.setTextSize(12.0F);
				resultViewHolder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white));
				int px = (int) DeviceTool.getDeminVal(R.dimen.x5);
				int py = (int) DeviceTool.getDeminVal(R.dimen.x1);
				// The top padding is twice py, i.e. py shifted left by one bit.
				resultViewHolder.labelView.setPadding(px, py << 1, px, py);
				resultViewHolder.labelView.setGravity(Gravity.CENTER);
				resultViewHolder.labelView.setIncludeFontPadding(false);
				resultViewHolder.labelView.setText(label.name);
				resultViewHolder.labelView.setColor(0xFF4294EA, 0xFF4294EA);
				Bitmap bitmap = captureViewBitmap(resultViewHolder.labelView);
				if (bitmap != null && !TextUtils.isEmpty(counname)) {
					VerticalImageSpan span = new VerticalImageSpan(context, captureViewBitmap(resultViewHolder.labelView));
					// The image span covers the label text after the name and a space, e.g.
					// "Beijing, China" plus "Hot" gives "Beijing, China Hot" with the span from 15
					// to 18; with no bitmap, the plain joined name set above stays.
					SpannableString spannableString = new SpannableString(counname + " " + label.name);
					spannableString.setSpan(span, (counname + " ").length(), (counname + " ").length() + label.name.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					resultViewHolder.nameView.setText(spannableString);
				}
			}
		}
	}

	private void highlightKeywords(TextView textView, String key) {
		// The key is quoted before it is compiled as a regex, so every character in it, "a\b"
		// included, matches literally.
		String keyword = Pattern.quote(key);
		// Building a SpannableString from text that already has spans keeps them, so the label
		// image survives the highlighting.
		SpannableString highlightText = new SpannableString(textView.getText());
		Pattern p = Pattern.compile(keyword);
		Matcher m = p.matcher(highlightText);
		// Every occurrence of the key gets its own color span.
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			highlightText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.add_city_text_blue)), start,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(highlightText);
	}

	private static Bitmap captureViewBitmap(View v) {
		Bitmap b = null;
		try {
			// UNSPECIFIED specs let the view take its natural size, which layout then applies at
			// the origin before the drawing cache is read.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(widthMeasureSpec, heightMeasureSpec);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.buildDrawingCache();
			b = v.getDrawingCache();
		} catch (Exception e) {
			// Any failure is logged and leaves the result null, which the caller treats as no
			// label image.
			MJLogger.e("SearchCityResultAdapter", e);
		}

		return b;

	}

}
