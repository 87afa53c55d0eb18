/*
 * Hands the live-view card's layout, view setup, data binding, stay-time checks, scroll events and
 * teardown to a presenter created in the constructor.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dradenix.newliveview.weathertab.WeatherLiveViewCard;
import com.dradenix.newliveview.weathertab.WeatherLiveViewPresenter;

public class WeatherLiveViewViewControl extends MJWhetherViewControl<WeatherLiveViewCard> {
    private WeatherLiveViewPresenter presenter;

    public WeatherLiveViewViewControl(Context context) {
        super(context);
        presenter = new WeatherLiveViewPresenter();
    }

    @Override
    protected int getResLayoutId() {
        // Gives -1 when there is no presenter. Otherwise the layout id comes from the presenter.
        return presenter != null ? presenter.getResLayoutId() : -1;
    }

    @Override
    protected void onCreatedView(View view) {
        if (presenter != null) {
            presenter.onCreatedView(view);
        }
    }

    @Override
    public void onBindView(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base teardown runs before the presenter's.
        presenter.onDestroy();
    }


    @Override
    protected void onBindViewData(WeatherLiveViewCard data) {
        if (presenter != null) {
            presenter.onBindViewData(data);
        }
    }

    public void checkStayTime(boolean isChoose) {
        if (presenter != null) {
            presenter.checkStayTime(isChoose);
        }
    }

    /**
     * Passes the list and its scroll offset on so the presenter can act on the card as it scrolls.
     */
    public void eventLiveViewCard(ListView listView, float mScrollY) {
        if (presenter != null) {
            presenter.eventLiveViewCard(listView, mScrollY);
        }
    }

}
