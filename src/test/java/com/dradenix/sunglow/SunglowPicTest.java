/*
 * Opens a city's sunglow picture page and checks its title, its tabs and the per-type picture
 * lists loaded from the stub server. areaAtLocalHour builds an area whose stored time zone puts
 * its local clock at a chosen hour right now, which is what selects the glow type. The page is
 * built with a city rank and that area in its intent; the pager's starting page and the lists
 * inside its fragments are then read. A second test feeds the same helper straight into DateUtils
 * to pin the boundary between the two rank types.
 */
package com.dradenix.sunglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sunglow.GlowCityRankBean;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.sunglow.utils.DateUtils;
import com.dradenix.tablayout.TabLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.viewpager.CeilViewPager;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** A city's sunglow picture page lists the pictures of each glow type from the server. */
@RunWith(RobolectricTestRunner.class)
public class SunglowPicTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Finds the whole-hour UTC offset that makes the area's local hour equal hour at this moment,
     * kept in the range -12 to 11; for example, hour 18 with a UTC hour of 10 gives floorMod(20,
     * 24) - 12 = 8, and hour 5 with a UTC hour of 20 gives floorMod(-3, 24) - 12 = 9.
     */
    private static AreaInfo areaAtLocalHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Qingdao";
        Weather weather = new Weather();
        // %+03d always writes a sign and two digits, so 8 becomes "GMT+08:00" and -5 becomes
        // "GMT-05:00".
        weather.mDetail.mTimeZoneId = String.format("GMT%+03d:00", offset);
        WeatherProvider.getInstance().saveWeather(area, weather);
        return area;
    }

    @Test
    public void theCityPageShowsTheEveningPicturesOfTheCity() throws Exception {
        GlowCityRankBean.CityRank rank = new GlowCityRankBean.CityRank();
        rank.city_id = 101;
        rank.city_name = "Qingdao";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SunglowPicActivity.class)
                .putExtra("cityRank", rank).putExtra("areaInfo", areaAtLocalHour(18));
        SunglowPicActivity activity = Robolectric.buildActivity(SunglowPicActivity.class, intent).setup().get();
        assertEquals("Qingdao朝晚霞图片", ((MJTitleBar) activity.findViewById(R.id.mTitleBar)).getTitleText());
        CeilViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // the tabs are named by their glow type
        TabLayout tabs = activity.findViewById(R.id.vIndicator);
        String[] types = activity.getResources().getStringArray(R.array.sunglow_type);
        assertEquals(types[0], String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals(types[1], String.valueOf(tabs.getTabAt(1).getText()));

        // The fragment for page 1 comes from the pager's adapter, and its list is read from the
        // fragment's view.
        View evening = ((SunglowPicFragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        RecyclerView list = evening.findViewById(R.id.sunglowPicList);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A forced layout creates the child views that getChildAt reads next.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Harbor walker", ((TextView) list.getChildAt(0).findViewById(R.id.sunglowPicNick)).getText().toString());
        // The city has one morning picture.
        View morning = ((SunglowPicFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        RecyclerView morningList = morning.findViewById(R.id.sunglowPicList);
        // The morning list loads on its own, so it gets its own wait.
        waitFor(() -> morningList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theRankTypeFollowsTheHourInTheAreasTimeZone() {
        // Hours 5 and 11 give type 1, while 12 and 20 give type 2, so the switch happens between
        // 11 and 12 local time.
        assertEquals(1, DateUtils.getSunglowCityRankType(areaAtLocalHour(5)));
        assertEquals(1, DateUtils.getSunglowCityRankType(areaAtLocalHour(11)));
        assertEquals(2, DateUtils.getSunglowCityRankType(areaAtLocalHour(12)));
        assertEquals(2, DateUtils.getSunglowCityRankType(areaAtLocalHour(20)));
    }
}
