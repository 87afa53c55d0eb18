/*
 * A RecyclerView that never intercepts a touch stream at ACTION_DOWN, so the down always reaches
 * the touched child, while every later event uses RecyclerView's own intercept decision.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class WeatherRecyclerView extends RecyclerView {

    public WeatherRecyclerView(Context context) {
        super(context);
    }

    public WeatherRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Super runs for every event, including the down whose result is discarded, so
        // RecyclerView still tracks the gesture from its start.
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Not intercepting the down leaves the child as the gesture's target; the list can
                // still take over on a later move.
                return false;

            case MotionEvent.ACTION_MOVE:
                return onInterceptTouchEvent;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        return onInterceptTouchEvent;
    }
}
