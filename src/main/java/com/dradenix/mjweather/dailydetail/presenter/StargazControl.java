/*
 * Shows the stargazing forecast row with the star's index text when a Star entry is given, and
 * hides the row when it is null. Tapping the visible row reports a click event and routes to the
 * starry page with the context stored at construction.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.sch.DailyDetailBean;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import moji.com.mjweather.R;

public class StargazControl {

    private Context context;
    private TextView resultView;
    private RelativeLayout layout;

    public StargazControl(Context context) {
        this.context = context;
    }

    public void createView(View parent, DailyDetailBean.Star star) {
        layout = (RelativeLayout) parent.findViewById(R.id.rl_stargazing_forecast);
        // With a null star, resultView is not looked up and no listener is set, so a listener from
        // an earlier call stays on the now hidden row.
        if (star == null) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            resultView = (TextView) parent.findViewById(R.id.tv_stargazing_forecast_result);
            resultView.setText(star.indexStr);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_STARGAZING_CK);
                    MJRouter.getInstance().build("starry/main").start(context);
                }
            });
        }

    }
}
