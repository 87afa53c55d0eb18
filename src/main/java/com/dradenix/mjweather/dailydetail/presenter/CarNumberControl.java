/*
 * Shows or hides the car-number row for one forecast day. When the day's mLimitTail is non-empty
 * it is put into the CarNumberView and the row is made visible; otherwise the row is hidden.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.base.common.view.ObservableScrollView;
import com.dradenix.mjweather.dailydetail.view.CarNumberView;
import com.dradenix.weatherprovider.data.ForecastDayList;

import moji.com.mjweather.R;

public class CarNumberControl {

    /**
     * forecastDay must be non-null, and parent must hold both view ids.
     */
    public void createCarNumberView(ForecastDayList.ForecastDay forecastDay, ObservableScrollView parent) {
        RelativeLayout carLayout = (RelativeLayout) parent.findViewById(R.id.rl_car);
        CarNumberView carNumberView = (CarNumberView) parent.findViewById(R.id.car_number_view);
        if (!TextUtils.isEmpty(forecastDay.mLimitTail)) {
            carLayout.setVisibility(View.VISIBLE);
            carNumberView.setText(forecastDay.mLimitTail);
        } else {
            carLayout.setVisibility(View.GONE);
        }

    }

}
