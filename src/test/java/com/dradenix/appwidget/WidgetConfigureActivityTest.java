/*
 * Opens WidgetConfigureActivity for a 4x1 widget with one current city set, waits for its skin
 * preview pager to fill, picks the entry at index 3 and applies it. The test then polls
 * SettingRepeater until the skin id reads ORG_WHITE, and checks that the screen finished and that
 * ST_4x1 appears among the provider's widgets in use.
 */
package com.dradenix.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.appwidget.activity.WidgetConfigureActivity;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The configure screen previews the skins and keeps the one chosen for the widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureActivityTest {

    @Test
    public void theChosenSkinIsSavedAndTheWidgetCounted() throws Exception {
        // Area state is process-wide, so it is reset before the test city is added.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granting MJWidgetManager.PERMS up front lets the screen's permission checks pass.
        shadowOf(app).grantPermissions(MJWidgetManager.PERMS);
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        Intent intent = new Intent(app, WidgetConfigureActivity.class)
                .putExtra("isSelfInvoke", true).putExtra("widgetSize", "ST_4x1");
        WidgetConfigureActivity activity = Robolectric.buildActivity(WidgetConfigureActivity.class, intent).setup().get();
        ViewPager previews = activity.findViewById(R.id.vp_widget_preview);
        // Waits until the adapter exists and holds at least 5 pages, so that index 3 is present.
        // Each pass, idleFor moves the looper clock forward by 50 ms, so delayed tasks run as
        // well.
        for (long end = System.currentTimeMillis() + 60_000; (previews.getAdapter() == null || previews.getAdapter().getCount() < 5) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // the entries: original, 8006, original with background, white, black, 7910, more
        previews.setCurrentItem(3);
        activity.findViewById(R.id.btn_widget_apply).performClick();
        // Polls for up to 60 seconds without idling the looper; the assert below fails if the id
        // never becomes ORG_WHITE.
        for (long end = System.currentTimeMillis() + 60_000; !"ORG_WHITE".equals(new SettingRepeater().getSkinID()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("ORG_WHITE", new SettingRepeater().getSkinID());
        assertTrue(activity.isFinishing());
        assertTrue(Arrays.asList(MJAppWidgetProvider.getUsingWidgetArr()).contains(EWidgetSize.ST_4x1));
    }
}
