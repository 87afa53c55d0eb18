/*
 * Pairs the short-weather presenter interface with its view interface, and the presenter also
 * receives map events through MapEventSubscriber. The view's getContext and postDelayed match
 * methods that every Android View already has, so a View subclass such as ShortWeatherView
 * satisfies them without extra code.
 */
package com.dradenix.shorttime.shorttimedetail.weather;

import android.content.Context;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.shorttime.shorttimedetail.model.EventModel;

public class WeatherContracts {
    public interface WeatherViewPresenter extends MapEventSubscriber {

        void onViewCreated(ShortWeatherFragment shortWeatherFragment);

        void scrollDown();

        void onPause();

        void onResume();

        void updateWeatherByTimer();

        void showUnShare();

        void hideUnShare();

        void unbind();
    }

    public interface IWeatherView {

        void onTick();

        void setWeatherViewPresenter(WeatherViewPresenter weatherViewPresenter);

        void hide();

        void show();

        /**
         * A localStop keeps the current text and lets the countdown stop at its next step.
         */
        void showUpdateError(int errorCode, String msg, boolean localStop);

        void updateServiceView(EventModel eventModel);

        void updateWeatherView(ShortDataResp.RadarData data, boolean showFeedBackButton, boolean show);

        void showFeedBackButton(boolean show);

        void cancleMessage();

        void onPause();

        void onResume();

        Context getContext();

        boolean postDelayed(Runnable action, long delayMillis);
    }
}
