/*
 * Drives the top AQI panel. Binding a list of city AQI beans keeps the first one as cityAqi and
 * uses its colour level, publish time, value and level to set the gradient background, update
 * text, ring view and wave colour. A list of exactly two beans is first folded into one bean that
 * also carries a city average. getAqiLevel and getAqiShareValue return zero before any bind. The
 * wave animation is started on resume and cancelled on pause.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.WaveView;
import com.dradenix.aqi.R;
import com.dradenix.aqi.view.AqiRingView;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

public class AQICakeViewControl extends MJViewControl<List<AqiDetailEntity.ResultBean.CityAqiBean>> {

	private AqiDetailEntity.ResultBean.CityAqiBean cityAqi;
	private View layoutContainer;
	private TextView publishTimeView;
	private WaveView waveView;
	private TextView summaryView;
	private AqiRingView ringView;

	public AQICakeViewControl(Context context) {
		super(context);
	}

	/**
	 * Logs the raw publish time, then appends its hour-minute form to the update_from string.
	 */
	private String formatUpdateText(AqiDetailEntity.ResultBean.CityAqiBean aqiBean) {
		MJLogger.i("Cake", " bean.public_time " + aqiBean.public_time);
		String time = DateFormatTool.formatHourMinTime(aqiBean.public_time);
		return Utils.getString(R.string.update_from).concat(time);
	}

	public int getAqiLevel() {
		if (cityAqi == null) {
			return 0;
		}
		return cityAqi.colour_level;
	}

	/**
	 * The PM2.5 reading is truncated, e.g. "35.8" gives 35. A result of zero, whether missing,
	 * unparseable or real, falls through to value and then to averageValue.
	 */
	public int getAqiShareValue() {
		if (cityAqi == null){
			return 0;
		}
		int aqiValue = 0;
		//优先取pm2.5计算指数，如果没取到，取city_aqi 接口的 value，再取不到，取平均值。
		AqiBean aqi = cityAqi.aqi;
		if (aqi != null && !TextUtils.isEmpty(aqi.pm25_value)){
			try{
				aqiValue = (int) Float.parseFloat(cityAqi.aqi.pm25_value);
			}catch (NumberFormatException e){
				//捕获异常，防止pm25_value为非float类型值
			}
		}
		if (aqiValue == 0){
			aqiValue = cityAqi.value;
		}
		if (aqiValue == 0) {
			aqiValue = cityAqi.averageValue;
		}
		return aqiValue;
	}

	/**
	 * Reads the control's stored list rather than cityAqi, and returns null when that list is null
	 * or empty.
	 */
	public AqiDetailEntity.ResultBean.CityAqiBean getFirstAqi(){
		List<AqiDetailEntity.ResultBean.CityAqiBean> data = getData();
		if (data != null && !data.isEmpty()){
			return data.get(0);
		}
		return null;
	}

	/**
	 * Reads the text already on screen, so it needs onCreatedView to have run and has update text
	 * only after a bind.
	 */
	public String getFormatedPublishTime(){
		return publishTimeView.getText().toString();
	}

	@Override
	protected int getResLayoutId() {
		return R.layout.aqi_top_layout;
	}

	@Override
	protected void onCreatedView(View rootview) {
		layoutContainer = rootview.findViewById(R.id.cl_layout);
		publishTimeView = rootview.findViewById(R.id.tv_publish_time);
		ringView = rootview.findViewById(R.id.v_ringview);
		summaryView = rootview.findViewById(R.id.tv_summary_tip);
		waveView = rootview.findViewById(R.id.v_waveview);
	}

	@Override
	public void onPause() {
		if (waveView != null){
			waveView.cancel();
		}
	}

	@Override
	public void onResume() {
		if (waveView != null){
			waveView.start();
		}
	}

	/**
	 * A null or empty tip hides the view. A non-empty one is shown and logs a display event on
	 * every call.
	 */
	public  void setSummaryTips(String summaryTips){
		if (TextUtils.isEmpty(summaryTips)){
			summaryView.setVisibility(View.GONE);
		}else {
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(summaryTips);
			EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ALERT_SHOW);
		}
	}

	@Override
	public void onBindViewData(List<AqiDetailEntity.ResultBean.CityAqiBean> cityAqiBeans) {
		// With exactly two beans, the second is treated as the city average: its value, colour
		// level and level are copied into the first, the first is marked as a location, and the
		// caller's list is reduced to that single bean.
		if (cityAqiBeans.size() == 2) {
			cityAqiBeans.get(0).averageValue = cityAqiBeans.get(1).value;
			cityAqiBeans.get(0).averageColourLevel = cityAqiBeans.get(1).colour_level;
			cityAqiBeans.get(0).averageLevel = cityAqiBeans.get(1).level;
			cityAqiBeans.get(0).isLocation = true;
			AqiDetailEntity.ResultBean.CityAqiBean bean = cityAqiBeans.get(0);
			cityAqiBeans.clear();
			cityAqiBeans.add(bean);
		}
		// Expects at least one bean, and the first one drives everything below.
		cityAqi = cityAqiBeans.get(0);
		layoutContainer.setBackgroundResource(AqiValueProvider.getGradientBackground(cityAqi.colour_level));
		publishTimeView.setText(formatUpdateText(cityAqi));
		String desc = getString(cityAqi.isLocation ? R.string.aqi_nearby_desc : R.string.aqi_city_desc);
		ringView.setAqiInfo(desc, cityAqi.value, cityAqi.level);
		// Only location beans draw the average line, using the values copied in by the two-bean
		// case.
		if (cityAqi.isLocation) {
			ringView.showAverageLine(true);
			ringView.setAqiAverageInfo(getString(R.string.aqi_city_average), cityAqi.averageValue, cityAqi.averageLevel);
		} else {
			ringView.showAverageLine(false);
		}
		ringView.start();
		waveView.setColor(AqiValueProvider.getWaveViewColor(cityAqi.colour_level));
	}
}
