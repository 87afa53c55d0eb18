/*
 * Fills the glow forecast block of a detail page from a Glow bean and today's forecast, or hides
 * the block when no glow data is given. createView runs on an inflated view. It looks up the child
 * views, sets the title that Utils.getSunglowShowTitle picks from today's sunrise and sunset,
 * shows the two values with a percent sign, and makes a tap log a statistics event and open the
 * "sunglow/main" route.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.sch.DailyDetailBean;
import com.dradenix.mjweather.dailydetail.utils.Utils;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.weatherprovider.data.ForecastDayList;

import moji.com.mjweather.R;

public class SunglowControl {
    private Context context;
    private RelativeLayout layout;
    private TextView forecastText;
    private TextView probabilityText;
    private TextView qualityText;

    public SunglowControl(Context context) {
        this.context = context;
    }

    public void createView(View view, DailyDetailBean.Glow glow, ForecastDayList.ForecastDay todayForecast) {
        layout = view.findViewById(R.id.rl_sunglow_forecast);
        // A null glow only hides the block: the text views stay unbound, and a click listener set
        // by an earlier call stays in place.
        if (glow == null) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            forecastText = view.findViewById(R.id.tv_sunglow_forecast);
            probabilityText = view.findViewById(R.id.tv_sunglow_probability_value);
            qualityText = view.findViewById(R.id.tv_sunglow_quality_value);

            // todayForecast must be non-null with both sun times set, because the title helper
            // unboxes mSunRise and mSunSet.
            forecastText.setText(Utils.getSunglowShowTitle(todayForecast));
            probabilityText.setText(glow.pr + "%");
            qualityText.setText(glow.qlt + "%");

            view.findViewById(R.id.rl_sunglow_forecast).setOnClickListener(v -> {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_ROSYCLOUDS_CK);
                // Routing uses the context given to the constructor, not the clicked view's
                // context.
                MJRouter.getInstance().build("sunglow/main").start(context);
            });
        }

    }

}
