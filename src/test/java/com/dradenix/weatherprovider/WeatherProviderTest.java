package com.dradenix.weatherprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.StubServer;

/**
 * A city's weather is requested from the server stand-in, kept by the provider and given back;
 * an answer for another city is refused and nothing is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The stand-in answers every weather call with Beijing's record.
        Path data = Files.createTempDirectory("weather-data");
        Path dir = data.resolve("weather.api.example/data");
        Files.createDirectories(dir);
        String record = new String(Files.readAllBytes(
                Paths.get("stubs/server/data/weather.api.example/data/detail/id=33.json")), StandardCharsets.UTF_8);
        String answer = "{\"$proto\":\"com.dradenix.weather.bean.protobuf.GarveNia$Weather\",\"code\":0,\"detail\":[" + record + "]}";
        Files.write(dir.resolve("detail.json"), answer.getBytes(StandardCharsets.UTF_8));
        // The update registers the device first (DeviceIDManager); the stand-in's record answers it.
        Path register = data.resolve("register.api.weather-app.example/json");
        Files.createDirectories(register);
        Files.copy(Paths.get("stubs/server/data/register.api.weather-app.example/json/regAndroid.json"),
                register.resolve("regAndroid.json"));
        System.setProperty("mj.server.data", data.toString());
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mj.server.data");
    }

    private static AreaInfo city(int id, String name) {
        AreaInfo area = new AreaInfo();
        area.cityId = id;
        area.cityName = name;
        return area;
    }

    @Test
    public void theCitysWeatherIsKeptAndGivenBack() {
        AreaInfo beijing = city(33, "北京市");
        Result result = new WeatherUpdater(false).updateWeatherSync(beijing, WeatherUpdater.UPDATE_TYPE.OTHER);
        assertTrue(result.isAllSuccess());

        Weather weather = WeatherProvider.getInstance().getWeather(city(33, null));
        assertEquals("北京市", weather.mDetail.mCityName);
        assertEquals(-2, weather.mDetail.mCondition.mTemperature);
        assertEquals(16, weather.mDetail.mForecastDayList.mForecastDay.size());
        assertTrue(new File(WeatherProvider.getContext().getFilesDir(), "weather/33").isFile());

        WeatherProvider.getInstance().deleteWeather(beijing);
        assertNull(WeatherProvider.getInstance().getWeather(beijing));
    }

    @Test
    public void anAnswerForAnotherCityIsNotKept() {
        AreaInfo shanghai = city(340, "上海市");
        // the provider keeps weather for the process: an earlier test's weather pages may have kept Shanghai's
        WeatherProvider.getInstance().deleteWeather(shanghai);
        Result result = new WeatherUpdater(false).updateWeatherSync(shanghai, WeatherUpdater.UPDATE_TYPE.OTHER);
        assertFalse(result.isAllSuccess());
        assertEquals(Result.SERVER_ERROR, result.getErrorCode(shanghai));
        assertNull(WeatherProvider.getInstance().getWeather(shanghai));
    }
}
