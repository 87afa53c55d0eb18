/*
 * Sets the description text and two day lines from one bean. Entry 0 of the day list is shown as
 * today and entry 1 as tomorrow. dayText is shared with AllergyChangeForcastView, so both views
 * write a day the same way.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

import pad.aqi.cnemc.com.mjallergymodule.R;

/** Today's allergy words and the levels of today and tomorrow. */
public class AllergyTwoDayForcastView extends MJViewControl<AllergyMainBean> {
    private TextView descriptionText;
    private TextView todayText;
    private TextView tomorrowText;

    public AllergyTwoDayForcastView(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.view_allergy_two_day;
    }

    @Override
    protected void onCreatedView(View view) {
        descriptionText = view.findViewById(R.id.tv_allergy_description);
        todayText = view.findViewById(R.id.tv_allergy_today);
        tomorrowText = view.findViewById(R.id.tv_allergy_tomorrow);
    }

    @Override
    protected void onBindViewData(AllergyMainBean data) {
        descriptionText.setText(data.mDescription);
        List<AllergyMainBean.Day> days = data.mDays;
        // A list with one day leaves tomorrow blank. A null or empty list blanks both lines
        // instead of failing.
        todayText.setText(days != null && days.size() > 0 ? dayText(days.get(0)) : "");
        tomorrowText.setText(days != null && days.size() > 1 ? dayText(days.get(1)) : "");
    }

    /**
     * Package-private so the change view can reuse it. A day with date D and level words L reads
     * "D L".
     */
    static String dayText(AllergyMainBean.Day day) {
        return day.mDate + " " + day.mLevelDesc;
    }
}
