/*
 * Binds an air-quality and alarm section from a Detail, with a listener interface for taps on
 * either area. setView ignores a null Detail and otherwise hands it to the AQI binder first, then
 * the alarm binder.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.view.View;

import com.dradenix.weatherprovider.data.Detail;

public class AqiAndAlarmView {

    public AqiAndAlarmView(Context context) {

    }

    public void findViewById(View view) {

    }

    public void setView(Detail detail) {
        if (detail == null) {
            return;
        }

        detail.getTimeZone();
        bindAqi(detail);
        bindAlarm(detail);
    }

    private void bindAqi(Detail detail) {

    }

    private void bindAlarm(Detail detail) {

    }

    public void setListener(OnClickListener listener) {
    }

    /**
     * Callbacks for taps, one for the AQI area and one for the alarm area, each receiving the
     * tapped view.
     */
    public interface OnClickListener {
        void onClickAqi(View view);

        void onClickAlarm(View view);
    }
}
