/*
 * Robolectric tests for the weather avatar and its picker, each run against a fresh StubServer
 * whose URL is set in the ServerAddress property. The first test saves city 33 as the current area
 * and updates its weather synchronously from the server. It then shows a TabAvatarView inside an
 * MJActivity and polls until the avatar image view has a bitmap. The second test triggers a quick
 * clothes change through WeatherAvatarManager and captures the intent that the change starts. It
 * launches AvatarChangeActivity from that intent, then checks the scroll callbacks and the rows of
 * the picker list.
 */
package com.dradenix.mjweather.assshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.assshop.weather.AvatarChangeActivity;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarManager;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;
import server.StubServer;

/**
 * Avatar: a city's weather shows the default avatar's picture, which the app ships; avatar
 * change: opened from the weather page's avatar, the picker stops the page scrolling and lists
 * the avatar suits on offer, the first as the current one, then "more".
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarChangeActivityTest {

    /**
     * Recreated by startServer and stopped by stopServer around every test, so no test sees
     * another test's server.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Clears cached areas before the server starts, so only the areas a test adds itself
        // exist.
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDefaultAvatarShowsItsPictureForACitysWeather() throws Exception {
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "北京市";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        // The city's weather must be fetched and saved in full before the view is built, because
        // the avatar shown depends on that saved weather.
        assertTrue(new WeatherUpdater(false).updateWeatherSync(area, WeatherUpdater.UPDATE_TYPE.OTHER).isAllSuccess());
        MJActivity host = Robolectric.buildActivity(MJActivity.class).setup().get();
        TabAvatarView avatarView = new TabAvatarView(host, null);
        // Set as the activity's content so the view is attached to a window before showAvatar is
        // called.
        host.setContentView(avatarView);
        avatarView.showAvatar(area);
        // The picture is read on a worker thread and set on the main one.
        for (long end = System.currentTimeMillis() + 60_000; avatarView.getmAvatarIV().getDrawable() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // instanceof is also false for null, so a poll that timed out without a drawable fails
        // here as well.
        assertTrue(avatarView.getmAvatarIV().getDrawable() instanceof BitmapDrawable);
        // Clears the area added above, so later tests in the process do not start with it.
        AreaCacheReset.reset();
    }

    @Test
    public void pickerListsTheSuits() throws Exception {
        MJActivity host = Robolectric.buildActivity(MJActivity.class).setup().get();
        TabAvatarView avatarView = new TabAvatarView(host, null);
        host.setContentView(avatarView);
        // Records every value passed to setScrollEnable, in call order.
        List<Boolean> scroll = new ArrayList<>();
        WeatherAvatarManager manager = new WeatherAvatarManager(host, avatarView, new LinearLayout(host), null,
                new com.dradenix.mjweather.assshop.weather.listener.WeatherAvatarListViewListener() {
                    @Override
                    public void setScrollEnable(boolean enable) {
                        scroll.add(enable);
                    }

                    @Override
                    public void onCheckSuccess(com.dradenix.mjad.avatar.data.AvatarSuitInfo cardInfo) {
                    }

                    @Override
                    public void onCheckScrolled() {
                    }
                });
        manager.startQuickChangeClothes(0, 0);
        // Advances the main looper by 200 ms so that tasks posted with delays of up to that long
        // run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AvatarChangeActivity.class.getName(), intent.getComponent().getClassName());
        // Launching with the captured intent hands the picker whatever extras the manager put into
        // it.
        AvatarChangeActivity activity = Robolectric.buildActivity(AvatarChangeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_avatar);
        // Also stops polling once the activity is finishing, so the test does not wait out the
        // full minute if the picker closes itself.
        for (long end = System.currentTimeMillis() + 60_000; (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one call, with false: opening the picker stops the page scrolling, and nothing
        // re-enables it during the test.
        assertEquals(List.of(false), scroll);
        assertEquals(4, list.getAdapter().getItemCount());
        // The list is measured and laid out explicitly at 1080 x 1920 so the RecyclerView creates
        // the child views that getChildAt returns below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The first row shows the current-avatar string instead of a suit name, and the last row
        // (index 3) shows the "more" string.
        assertEquals(activity.getString(R.string.weather_avatar_current),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_avatar_name)).getText().toString());
        assertEquals("Brother Bear", ((TextView) list.getChildAt(1).findViewById(R.id.tv_avatar_name)).getText().toString());
        assertEquals(activity.getString(R.string.more), ((TextView) list.getChildAt(3).findViewById(R.id.tv_avatar_name)).getText().toString());
    }
}
