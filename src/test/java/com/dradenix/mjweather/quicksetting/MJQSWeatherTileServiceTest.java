/*
 * Starts the quick settings tile service under Robolectric and reads its tile after
 * onStartListening. With a current city and stored weather, the label carries the condition,
 * trimmed to fit beside the temperature, with the city on a second line. The tile is then active
 * and a click starts the main activity. With no city, the tile is inactive and labelled with its
 * title string.
 */
package com.dradenix.mjweather.quicksetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.service.quicksettings.Tile;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tile shows the current city's weather and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class MJQSWeatherTileServiceTest {

    @Test
    public void tileShowsTheCurrentCitysWeatherAndOpensTheApp() throws Exception {
        AreaCacheReset.reset();
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityName = "Harbin";
        weather.mDetail.mCondition.mCondition = "Thunderstorm";
        weather.mDetail.mCondition.mTemperature = 25;
        weather.mDetail.mCondition.mIcon = 4;
        WeatherProvider.getInstance().saveWeather(area, weather);

        MJQSWeatherTileService service = Robolectric.buildService(MJQSWeatherTileService.class).create().get();
        service.onStartListening();
        Tile tile = service.getQsTile();
        // The temperature text depends on the unit setting, so the expected label is computed from
        // it and not written out.
        String temp = UNIT_TEMP.getValueStringByCurrentUnitTemp(25, true);
        // The condition and the temperature share a budget of 8 characters less 2, so for a
        // 3-character temperature, 8 - 3 - 2 = 3 characters of the condition stay before MORE.
        String condition = "Thunderstorm".substring(0, 8 - temp.length() - 2) + MJQSWeatherTileService.MORE;
        assertEquals(condition + " " + temp + "\nHarbin", tile.getLabel().toString());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());

        service.onClick();
        // The activity started by the click is recorded on the application shadow.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dradenix.mjweather.MainActivity", started.getComponent().getClassName());
    }

    @Test
    public void withoutWeatherTheTileIsInactiveWithItsTitle() throws Exception {
        // The reset leaves no current city, so there is no weather to show.
        AreaCacheReset.reset();
        MJQSWeatherTileService service = Robolectric.buildService(MJQSWeatherTileService.class).create().get();
        service.onStartListening();
        Tile tile = service.getQsTile();
        assertEquals(service.getString(moji.com.mjtileservice.R.string.tile_title), tile.getLabel().toString());
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
    }
}
