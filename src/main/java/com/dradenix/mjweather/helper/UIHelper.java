/*
 * Static helpers compute the current city's display title, and the nested API class implements
 * IUIHelper by delegating to them and adding title-bar, network-toast and ellipsis helpers.
 * formatLocationAddressUseWeatherData reads MJAreaManager's current area and, for a located area,
 * the city and street names from WeatherProvider's weather for it.
 */
package com.dradenix.mjweather.helper;

import android.text.Layout;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import moji.com.mjweather.R;

/**
 * Screen helpers shared by the weather screens: the current city's title and the title bar's
 * location mark. API is the same offered to other modules as IUIHelper (ShareAPILifeCycle).
 */
public class UIHelper {

    /** The current city's name; for the location city, the located city and street of its weather. */
    public static String formatLocationAddressUseWeatherData() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        // With no current area the title is empty, never null.
        if (area == null) {
            return "";
        }
        if (area.isLocation) {
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            // Weather names are used only when the weather and its details exist and the city name
            // is not empty; otherwise the area's own cityName applies, with null turned into "".
            if (weather != null && weather.mDetail != null && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
                return formatAddressInfo(weather.mDetail.mCityName, weather.mDetail.mStreetName);
            }
        }
        return area.cityName == null ? "" : area.cityName;
    }

    /**
     * ("A","B") gives "A B", ("","B") gives "B", and ("A","") gives "A". When road is empty,
     * address is returned as is, so (null,null) returns null.
     */
    public static String formatAddressInfo(String address, String road) {
        if (TextUtils.isEmpty(road)) {
            return address;
        }
        return TextUtils.isEmpty(address) ? road : address + " " + road;
    }

    public static class API implements IUIHelper {
        @Override
        public boolean checkNetOnlineOrNotWithToast() {
            // When connected this returns true and shows no toast. Otherwise the toast uses the
            // application context, so it needs no activity.
            if (DeviceTool.isConnected()) {
                return true;
            }
            Toast.makeText(AppDelegate.getAppContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
            return false;
        }

        @Override
        public String formatAddressInfo(String address, String road) {
            return UIHelper.formatAddressInfo(address, road);
        }

        @Override
        public String formatLocationAddressUseWeatherData() {
            return UIHelper.formatLocationAddressUseWeatherData();
        }

        @Override
        public boolean hasEllipsis(TextView textView) {
            // The layout is null until the view has been laid out, so asking too early reports no
            // ellipsis.
            Layout layout = textView == null ? null : textView.getLayout();
            if (layout == null) {
                return false;
            }
            // An ellipsis on any line counts, not only on the last line.
            for (int line = 0; line < layout.getLineCount(); line++) {
                if (layout.getEllipsisCount(line) > 0) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void setTitleBarBlackWithAddressLocationIcon(MJTitleBar titleBar, String title) {
            // The three title-bar setters differ only in the mark beside the title: the black
            // location tag, the regular location tag, or no mark at all.
            titleBar.setTitleText(title);
            titleBar.setTitleDrawables(R.drawable.location_tag_black, 0, 0, 0);
        }

        @Override
        public void setTitleBarWithAddressLocationIcon(MJTitleBar titleBar, String title) {
            titleBar.setTitleText(title);
            titleBar.setTitleDrawables(R.drawable.location_tag, 0, 0, 0);
        }

        @Override
        public void setTitleBarWithoutAddressLocationIcon(MJTitleBar titleBar, String title) {
            titleBar.setTitleText(title);
            titleBar.removeTitleLeftIcon();
        }

        @Override
        public void slideDrawableTopSocial(TextView view, int drawableId) {
            // The drawable goes above the text at its intrinsic size; an id of 0 leaves the top
            // empty and clears the other three sides.
            view.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        }
    }
}
