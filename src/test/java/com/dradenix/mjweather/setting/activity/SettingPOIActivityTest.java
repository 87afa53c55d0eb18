/*
 * Checks that SettingPOIActivity, opened through the "setting/poi" route, starts with the POI
 * option checked. Picking the street option and then closing the page is expected to clear
 * usePOILocalSetting and mark the located city's weather as due for a forced update. Before each
 * test, a located city is added and made current, and an empty Weather is saved for it.
 */
package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import moji.com.mjweather.R;

/** POI (setting/poi): the street name picked is kept on leaving, and the located city's weather is then due again. */
@RunWith(RobolectricTestRunner.class)
public class SettingPOIActivityTest {

    @Before
    public void locate() throws Exception {
        AreaCacheReset.reset();
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        // isLocation marks this area as the one getLocationArea returns.
        area.isLocation = true;
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        // Saving a Weather makes getWeather return an object whose force-update flag can be
        // checked before and after the page.
        WeatherProvider.getInstance().saveWeather(MJAreaManager.getLocationArea(), new Weather());
    }

    @Test
    public void theStreetNamePickedIsKeptAndTheLocatedWeatherIsDue() {
        // The intent comes from the router rather than being built by class, so the route mapping
        // is exercised too.
        Intent route = MJRouter.getInstance().build("setting/poi").getIntent(RuntimeEnvironment.getApplication());
        ActivityController<SettingPOIActivity> page = Robolectric.buildActivity(SettingPOIActivity.class, route).setup();
        assertTrue(((RadioButton) page.get().findViewById(R.id.location_poi)).isChecked());
        assertFalse(WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea()).isForceUpdate());

        ((RadioButton) page.get().findViewById(R.id.location_street)).performClick();
        // The assertions run only after destroy, since the choice is expected to take effect when
        // the page is left, not when it is clicked.
        page.pause().stop().destroy();
        assertFalse(new DefaultPrefer().usePOILocalSetting());
        assertTrue(WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea()).isForceUpdate());
    }
}
