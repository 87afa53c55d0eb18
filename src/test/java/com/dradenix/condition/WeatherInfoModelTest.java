/*
 * Checks how WeatherInfoModel.weather2list turns a Weather into detail rows, running under a plain
 * android.app.Application. One test fetches Beijing's weather from a StubServer, reads it back
 * through WeatherProvider and expects four rows in a fixed order. The other builds a Weather by
 * hand to check short visibility in metres and that rows with missing data are dropped. Only the
 * first test starts a server, so the After method stops it only when one exists.
 */
package com.dradenix.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.condition.model.ConditionWeatherData;
import com.dradenix.condition.model.WeatherInfoModel;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StubServer;

/** The condition detail's rows of visibility, UV, pressure and air quality. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherInfoModelTest {
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void conditionRowsFollowTheCitysWeatherFromTheServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 33;
        beijing.cityName = "北京市";
        assertTrue(new WeatherUpdater(false).updateWeatherSync(beijing, WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());
        Weather weather = WeatherProvider.getInstance().getWeather(beijing);

        // Rows come out in the order visibility, UV, pressure, air quality. With the server's
        // data, visibility reads "8.0km" and UV reads "2".
        List<ConditionWeatherData> rows = new WeatherInfoModel().weather2list(RuntimeEnvironment.getApplication(), weather, beijing);
        assertEquals(4, rows.size());
        assertEquals(ConditionWeatherData.TYPE_VISIBILITY, rows.get(0).getType());
        assertEquals("8.0km", rows.get(0).getValue());
        assertEquals(ConditionWeatherData.TYPE_UV, rows.get(1).getType());
        assertEquals("2", rows.get(1).getValue());
        assertEquals(ConditionWeatherData.TYPE_PRESSURE, rows.get(2).getType());
        assertEquals(ConditionWeatherData.TYPE_AQI, rows.get(3).getType());
    }

    @Test
    public void shortVisibilityInMetresAndMissingDataLeftOut() {
        Context context = RuntimeEnvironment.getApplication();
        Weather weather = new Weather();
        // Only visibility and the AQI value are set, and the rest keeps a new Weather's defaults.
        // A visibility of 800 reads "800m", in metres rather than km, and the set AQI value alone
        // gives no row here.
        weather.mDetail.mCondition.mVis = 800;
        weather.mDetail.mAqi.mValue = 60;
        List<ConditionWeatherData> rows = new WeatherInfoModel().weather2list(context, weather, new AreaInfo());
        assertEquals(1, rows.size());
        assertEquals("800m", rows.get(0).getValue());
        // A visibility of -1 counts as missing, so no row is left at all.
        weather.mDetail.mCondition.mVis = -1;
        assertEquals(0, new WeatherInfoModel().weather2list(context, weather, new AreaInfo()).size());
    }
}
