package com.dradenix.mjweather.weather;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.weatherprovider.data.Weather;

import java.util.List;

/**
 * A city's weather page as its presenter (WeatherPagePresenter) drives it: the cards of the
 * weather, the content view, and the location failures it explains.
 */
public interface IWeatherPageView extends IMJMvpView {
    FragmentActivity getFragmentActivity();

    ListView getListView();

    void showWeatherData(List<BaseCard> cards);

    void showContentView();

    void showBannerAdData();

    void updateZodiacCard(int position);

    boolean weatherUIHasData();

    boolean hasAccuracyLowShowed();

    void dealLocationError(int code);

    void handleLocationPermission();

    void locationClosed();

    void locationWifiClosed(boolean from);

    void noLocationPerm();

    void notifyDialog();

    /** The page's part in the title bar's text for the city's weather. */
    void updateParentTitle(Weather weather);

    /** Whether the page is the one on screen. */
    boolean isShowContentView();

    /** Reports the ad above the 15-day forecast and the bottom ad as seen, once a visit. */
    void recordTop5MidAdShow();

    void recordTop5BottomAdShow();
}
