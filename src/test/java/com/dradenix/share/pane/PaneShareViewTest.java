/*
 * Builds a PaneShareView in an activity with Weibo installed and a config that maps save-image to
 * a picture, then taps the first grid item. The pane asks its OnPaneShareMutual to prepare the
 * data. This test's callback answers at once with prepareSuccess(true), so the ChannelShareHandler
 * runs right after, and the events list proves that order.
 */
package com.dradenix.share.pane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.dradenix.share.ChannelShareHandler;
import com.dradenix.share.R;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.statistics.EVENT_TAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Channels on the share pane: installed apps and save-image are offered; a tap shares once the data is ready. */
@RunWith(RobolectricTestRunner.class)
public class PaneShareViewTest {

    @Test
    public void paneOffersInstalledChannelsAndSavesImageWhenReady() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // No signature is set; the pane only needs the package to count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaneShareView pane = new PaneShareView(activity);
        activity.setContentView(pane);
        List<String> events = new ArrayList<>();
        pane.setMChannelShareHandler(new ChannelShareHandler() {
            @Override
            public void onChannelClick(ShareChannelType channel, ShareContentConfig config, ShareRealContent content) {
                events.add("handled " + channel + " " + content.mShareLocalImage);
            }
        });
        ShareContentConfig config = new ShareContentConfig.Builder("t", "c").localImagePath("/tmp/mood.png")
                .putShareType(ShareChannelType.SAVE_IMAGE, ShareContentType.PIC).build();
        pane.initData(activity, config, new OnPaneShareMutual() {
            @Override
            public void onPrepareShareData() {
                events.add("prepare");
                pane.prepareSuccess(true);
            }
        }, EVENT_TAG.WEATHER_INDIVIDUATION_SHARE_CLICK, ShareFromType.WeatherMainAct);

        GridView grid = pane.findViewById(R.id.mGridView);
        // Two entries are offered: save-image, which the config enables, and the installed Weibo.
        // Position 0 is save-image.
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter's view is created and clicked directly, without laying out the grid.
        View saveImage = grid.getAdapter().getView(0, null, grid);
        saveImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The handler must receive the config's local image path unchanged in the real content.
        assertEquals(List.of("prepare", "handled SAVE_IMAGE /tmp/mood.png"), events);
    }
}
