/*
 * These tests cover WeatherUpdater, WeatherProvider and WeatherParser. Before each test, a
 * temporary data directory is filled with the weather detail and device registration answers, its
 * path is set in "mj.server.data", and the StubServer address is set in ServerAddress.PROPERTY.
 * The tests update one city synchronously, update all stored cities asynchronously through a
 * WeatherUpdateListener, and parse a protobuf answer encoded by hand. Reads go through
 * WeatherProvider.getInstance(), which keeps weather between tests, so a test that expects a city
 * to be absent deletes it first.
 */
package com.dradenix.weatherprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weather.bean.protobuf.GarveNia;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.parser.WeatherParser;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * A city's weather is requested from the server stand-in, kept by the provider and given back;
 * an answer for another city is refused and nothing is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {

    private StubServer server;
    private Path data;

    @Before
    public void startServer() throws Exception {
        // The stand-in answers every weather call with Beijing's record.
        data = Files.createTempDirectory("weather-data");
        // The host and path under the data directory lay out where each answer file is kept;
        // detail.json here answers the weather detail call.
        Path dir = data.resolve("weather.api.example/data");
        Files.createDirectories(dir);
        String record = new String(Files.readAllBytes(
                Paths.get("stubs/server/data/weather.api.example/data/detail/id=33.json")), StandardCharsets.UTF_8);
        // The answer names its protobuf message under "$proto", sets code 0, and wraps the one
        // record read above in the detail array, so any city asked for receives the record of city
        // 33.
        String answer = "{\"$proto\":\"com.dradenix.weather.bean.protobuf.GarveNia$Weather\",\"code\":0,\"detail\":[" + record + "]}";
        Files.write(dir.resolve("detail.json"), answer.getBytes(StandardCharsets.UTF_8));
        // The update registers the device first (DeviceIDManager); the stand-in's record answers it.
        Path register = data.resolve("register.api.weather-app.example/json");
        Files.createDirectories(register);
        Files.copy(Paths.get("stubs/server/data/register.api.weather-app.example/json/regAndroid.json"),
                register.resolve("regAndroid.json"));
        // Set before the server starts, so the server reads answers from this directory.
        System.setProperty("mj.server.data", data.toString());
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that tests run later in the same process do not read this test's temporary
        // directory.
        System.clearProperty("mj.server.data");
    }

    /**
     * Same polling as in the alert tests: up to 60 s, idling the main looper every 20 ms, then
     * asserting the condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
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

        // The query carries only the id with a null name, so a match shows the provider finds the
        // weather by city id.
        Weather weather = WeatherProvider.getInstance().getWeather(city(33, null));
        assertEquals("北京市", weather.mDetail.mCityName);
        // -2 and 16 are the temperature and the number of forecast days in the record of city 33.
        assertEquals(-2, weather.mDetail.mCondition.mTemperature);
        assertEquals(16, weather.mDetail.mForecastDayList.mForecastDay.size());
        // The kept weather is also written to a file named after the city id under the app's files
        // directory.
        assertTrue(new File(WeatherProvider.getContext().getFilesDir(), "weather/33").isFile());

        WeatherProvider.getInstance().deleteWeather(beijing);
        assertNull(WeatherProvider.getInstance().getWeather(beijing));
    }

    @Test
    public void anAnswerForAnotherCityIsNotKept() {
        AreaInfo shanghai = city(340, "上海市");
        // The provider keeps weather for the whole process; another test may have kept Shanghai's.
        WeatherProvider.getInstance().deleteWeather(shanghai);
        // The server answers with the record of city 33 for a request about city 340, and the
        // updater reports that mismatch for 340 as SERVER_ERROR.
        Result result = new WeatherUpdater(false).updateWeatherSync(shanghai, WeatherUpdater.UPDATE_TYPE.OTHER);
        assertFalse(result.isAllSuccess());
        assertEquals(Result.SERVER_ERROR, result.getErrorCode(shanghai));
        assertNull(WeatherProvider.getInstance().getWeather(shanghai));
    }

    @Test
    public void aCityStaysUpdatedWhileAnotherCityOfTheUpdateIsAskedAgain() throws Exception {
        // Each city's own record answers the weather call; the server asks for Shanghai's again.
        Path detail = data.resolve("weather.api.example/data/detail");
        // With the single shared answer removed, each city is answered from its own file under
        // detail/, and default.json covers any other id.
        Files.delete(data.resolve("weather.api.example/data/detail.json"));
        Files.createDirectories(detail);
        Path records = Paths.get("stubs/server/data/weather.api.example/data/detail");
        Files.copy(records.resolve("default.json"), detail.resolve("default.json"));
        Files.copy(records.resolve("id=33.json"), detail.resolve("id=33.json"));
        String shanghai = new String(Files.readAllBytes(records.resolve("id=340.json")), StandardCharsets.UTF_8);
        // Replaces the record's opening brace so that "retry":1 becomes its first key. This needs
        // the file to start with '{'.
        Files.write(detail.resolve("id=340.json"), ("{\"retry\":1," + shanghai.substring(1)).getBytes(StandardCharsets.UTF_8));
        AreaCacheReset.reset();
        MJAreaManager.addArea(city(33, "北京市"));
        MJAreaManager.addArea(city(340, "上海市"));
        // The wait idles the main looper until both cities are stored, so updateAllWeather sees
        // exactly these two.
        waitFor(() -> MJAreaManager.getAllAreas() != null && MJAreaManager.getAllAreas().size() == 2);

        // A one-element array lets the anonymous listener hand its result back to the test thread.
        Result[] answer = new Result[1];
        WeatherUpdater.updateAllWeather(true, false, new WeatherUpdateListener() {
            @Override
            public void onSuccess(List<Weather> weathers, Result result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(List<AreaInfo> areas, Result result) {
                answer[0] = result;
            }
        });
        waitFor(() -> answer[0] != null);
        // City 33 still succeeds even though the update as a whole is not complete, because the
        // server asked for city 340 again.
        assertEquals(Result.SUCCESS, answer[0].getErrorCode(city(33, null)));
        assertFalse(answer[0].isAllSuccess());
        assertEquals("北京市", WeatherProvider.getInstance().getWeather(city(33, null)).mDetail.mCityName);
    }

    @Test
    public void aLaterUpdateAnswersAListenerCancelledBefore() throws Exception {
        WeatherUpdater updater = new WeatherUpdater(false);
        List<Result> answers = new ArrayList<>();
        WeatherUpdateListener listener = new WeatherUpdateListener() {
            @Override
            public void onSuccess(List<Weather> weathers, Result result) {
                answers.add(result);
            }

            @Override
            public void onFailure(List<AreaInfo> areas, Result result) {
                answers.add(result);
            }
        };
        // Cancelling a listener before any update uses it must not stop the later updateWeather
        // from answering it.
        updater.cancel(listener);
        updater.updateWeather(city(33, "北京市"), listener);
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0).isAllSuccess());
    }

    @Test
    public void alertNoticesSentPackedAreRead() throws Exception {
        // An alert whose notices 3, 7 and 12 come in the packed encoding of repeated integers.
        ByteArrayOutputStream alert = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(alert);
        out.writeString(2, "暴雨黄色预警");
        // Field 7 is written as one length-delimited run. The length 3 is the byte count of the
        // values that follow: 3, 7 and 12 are each below 128, so each takes a single varint byte.
        out.writeTag(7, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(3);
        out.writeInt32NoTag(3);
        out.writeInt32NoTag(7);
        out.writeInt32NoTag(12);
        // Field 5 holds the level, which is checked against 2 below.
        out.writeInt32(5, 2);
        out.flush();
        ByteArrayOutputStream condition = new ByteArrayOutputStream();
        out = CodedOutputStream.newInstance(condition);
        out.writeInt32(3, 7);
        out.flush();
        ByteArrayOutputStream detail = new ByteArrayOutputStream();
        out = CodedOutputStream.newInstance(detail);
        // Field 1 holds the city id, field 2 the name, field 15 the nested condition message and
        // field 19 the alert built above.
        out.writeInt64(1, 263);
        out.writeString(2, "麻城市");
        out.writeBytes(15, ByteString.copyFrom(condition.toByteArray()));
        out.writeBytes(19, ByteString.copyFrom(alert.toByteArray()));
        out.flush();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        out = CodedOutputStream.newInstance(answer);
        // The outer message holds code 0 in field 1 and the detail message in field 2.
        out.writeInt32(1, 0);
        out.writeBytes(2, ByteString.copyFrom(detail.toByteArray()));
        out.flush();

        Weather weather = new Weather();
        // GarveNia.Weather.parseFrom decodes the hand-written bytes, and parseWeather fills the
        // given Weather, returning true on success.
        assertTrue(WeatherParser.parseWeather(GarveNia.Weather.parseFrom(answer.toByteArray()), weather, 0, false));
        AlertList.Alert parsed = weather.mDetail.mAlertList.mAlert.get(0);
        assertEquals(Arrays.asList(3, 7, 12), parsed.mNotices);
        assertEquals(2, parsed.mLevel);
    }
}
