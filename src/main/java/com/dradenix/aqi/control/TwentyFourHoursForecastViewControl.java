/*
 * Binds the 24-hour AQI trend list to a single TextView built in code instead of an inflated
 * layout. createView hands back that same view, and each non-empty bind replaces its text with the
 * number of hours and logs the AQI_24_SHOW event. Null or empty lists leave the initial text in
 * place and log nothing.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

public class TwentyFourHoursForecastViewControl extends MJViewControl<List<AqiDetailEntity.ResultBean.TrendHourBean>> {
    TextView hourTextView;

    public TwentyFourHoursForecastViewControl(Context context) {
        super(context);
        // The view is created once in the constructor, so every createView call returns the same
        // instance.
        hourTextView = new TextView(context);
        hourTextView.setText("Testing");
        hourTextView.setTextColor(Color.BLUE);
        hourTextView.setTextSize(32f);
    }

    @Override
    protected void onCreatedView(View rootView) {

    }

    @Override
    public View createView() {
        return hourTextView;
    }

    @Override
    public void onBindViewData(List<AqiDetailEntity.ResultBean.TrendHourBean> data) {
        if (data != null && !data.isEmpty()) {
            ArrayList<AqiDetailEntity.ResultBean.TrendHourBean> hourList = new ArrayList<>();
            hourList.addAll(data);
            hourTextView.setText("hourList size:" + hourList.size());

            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_24_SHOW);
        }
    }

    @Override
    protected int getResLayoutId() {
        // No layout resource is used, because createView supplies the view directly.
        return 0;
    }
}
