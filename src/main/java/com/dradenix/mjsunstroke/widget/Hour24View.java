/*
 * Container that inflates the 24-hour layout and passes hourly forecast data to the
 * Today24HourView inside it.
 */
package com.dradenix.mjsunstroke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.mjsunstroke.R;

import java.util.List;

public class Hour24View extends RelativeLayout {

    private Today24HourView hourView;

    /**
     * No constructor inflates anything, so init must be called before setIndexTrendData, or
     * hourView is still null.
     */
    public Hour24View(Context context) {
        super(context);
    }


    public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated layout to this view.
        View root = inflater.inflate(R.layout.layout_24_hour, this, true);
        hourView = root.findViewById(R.id.today_hour_24_view);
        hourView.init();
    }

    public void setIndexTrendData(List<SunstrokeMainBean.hourForecast> hourlyForecastBeanList) {
        // A new LineXInfoEntity with fixed arguments 60 and 3 is built on every call and handed to
        // the hour view with the data.
        LineXInfoEntity lineXInfoEntity = new LineXInfoEntity(60, 3);
        hourView.setIndexTrendData(hourlyForecastBeanList, lineXInfoEntity);
    }


    public Hour24View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Hour24View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
