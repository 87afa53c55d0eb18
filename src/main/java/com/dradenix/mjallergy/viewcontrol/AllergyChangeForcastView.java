/*
 * Lists the forecast one row per day, using AllergyTwoDayForcastView.dayText so each row matches
 * the two-day view's lines. update binds the held bean again, which clears and rebuilds the rows.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.viewcontrol.MJViewControl;

import pad.aqi.cnemc.com.mjallergymodule.R;

/** How the allergy level changes over the coming days, one row a day. */
public class AllergyChangeForcastView extends MJViewControl<AllergyMainBean> {
    private LinearLayout daysLayout;

    public AllergyChangeForcastView(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.view_allergy_change;
    }

    @Override
    protected void onCreatedView(View view) {
        daysLayout = view.findViewById(R.id.ll_allergy_days);
    }

    @Override
    protected void onBindViewData(AllergyMainBean data) {
        daysLayout.removeAllViews();
        // A null day list leaves the container empty, because it was cleared just above.
        if (data.mDays == null) {
            return;
        }
        for (AllergyMainBean.Day day : data.mDays) {
            TextView row = new TextView(getContext());
            row.setText(AllergyTwoDayForcastView.dayText(day));
            daysLayout.addView(row);
        }
    }

    /** Shows the forecast it holds again, as the page comes back. */
    public void update() {
        // While getData() returns null, nothing is redrawn. Otherwise the same bean goes through
        // onBindViewData again.
        if (getData() != null) {
            onBindViewData(getData());
        }
    }
}
