package com.dradenix.mjweather.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.share.entity.ShareContentConfig;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import moji.com.mjweather.R;
import server.StubServer;

/** J05: the weather share page builds its pages in the order the stand-in's share record gives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainShareActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AreaCacheReset.reset();
        // On a phone Picasso's provider comes merged from its library manifest.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "北京市";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
    }

    private static ActivityController<?> started;

    @After
    public void tearDown() {
        // A live MJShareBaseActivity keeps observing the mood LiveData of the whole process.
        if (started != null) {
            started.pause().stop().destroy();
        }
        server.stop();
    }

    private static MainShareActivity start() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainShareActivity.class);
        intent.putExtra("share_config", new ShareContentConfig.Builder("title", "content").build());
        intent.putExtra("share_city", "北京市");
        ActivityController<MainShareActivity> controller = Robolectric.buildActivity(MainShareActivity.class, intent).setup();
        started = controller;
        for (int i = 0; i < 40 && ((ViewPager) controller.get().findViewById(R.id.mViewPager)).getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return controller.get();
    }

    @Test
    public void theServerOrderGivesTheMottoDaysAndGraphPagesAndADraftText() throws Exception {
        MainShareActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        SharePagerAdapter adapter = (SharePagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof MottoShareFragment);
        assertTrue(adapter.getItem(1) instanceof DaysShareFragment);
        assertTrue(adapter.getItem(2) instanceof GraphShareFragment);
        assertTrue(Arrays.asList("A fine day to go out", "Take an umbrella just in case").contains(activity.getMText()));
    }

    @Test
    public void unknownAndEmptyOrderTokensAreDroppedAndRepeatsKept() throws Exception {
        MainShareActivity activity = start();
        activity.initData("2--9-0-2");
        SharePagerAdapter adapter = (SharePagerAdapter) ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof GraphShareFragment);
        assertTrue(adapter.getItem(1) instanceof MottoShareFragment);
        assertTrue(adapter.getItem(2) instanceof GraphShareFragment);
    }
}
