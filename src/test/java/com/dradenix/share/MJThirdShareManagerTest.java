/*
 * Exercises MJThirdShareManager.doShare channel by channel inside Robolectric. Each test installs
 * the target app's package when needed and starts a share from a plain activity. It then inspects
 * the started intent, builds the channel activity from it, and polls until the listener records a
 * result. Results land in the results list as "success TYPE" or "error TYPE", so comparing the
 * whole list proves exactly one callback came. The last test checks composeBitmap's stacking with
 * real pixel drawing.
 */
package com.dradenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dradenix.share.activity.QQShareActivity;
import com.dradenix.share.activity.WBShareActivity;
import com.dradenix.share.activity.WXLoginAndShareActivity;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListenerImpl;
import com.dradenix.share.view.SharePlatform;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Channels: a share builds its content and hands it to the channel, whose answer reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class MJThirdShareManagerTest {

    /**
     * JUnit makes a new instance for every test, so this list starts empty each time.
     */
    private final List<String> results = new ArrayList<>();

    private final ShareListenerImpl listener = new ShareListenerImpl() {
        @Override
        public void onSuccess(ShareChannelType type) {
            results.add("success " + type);
        }

        @Override
        public void onError(ShareChannelType type) {
            results.add("error " + type);
        }
    };

    /**
     * Weibo is mapped to plain text, so the Weibo test needs no picture. SMS and Weibo each read
     * their own content field.
     */
    private static ShareContentConfig config() {
        return new ShareContentConfig.Builder("Beijing Sunny 20°", "Today sunny 25/15")
                .messageContent("SMS text")
                .wbFriendContent("Weibo text")
                .shareUrl("http://m.weather.example/param?internal_id=1")
                .putShareType(ShareChannelType.WB, ShareContentType.TEXT)
                .build();
    }

    /**
     * Writes a 20 by 20 PNG to a new temp file and returns its path. An IOException is rethrown as
     * an AssertionError so the test fails at once.
     */
    private static String image() {
        try {
            java.io.File file = java.io.File.createTempFile("share", ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers the package with the shadow package manager, which is what lets the share code see
     * the app as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // not the real app's signature, which the WeChat SDK checks
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0a0b")};
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void smsShareOpensSmsAppWithMessageText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MJThirdShareManager(activity, listener).doShare(ShareFromType.WeatherMainAct, ShareChannelType.MESSAGE, config(), false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is the message content, one space, then the share URL.
        assertEquals("SMS text http://m.weather.example/param?internal_id=1", sms.getStringExtra("sms_body"));
    }

    @Test
    public void weiboShareHandsMessageToWeibo() {
        install("com.sina.weibo");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MJThirdShareManager(activity, listener).doShare(ShareFromType.WeatherMainAct, ShareChannelType.WB, config(), false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), started.getComponent().getClassName());
        // Only create() is run on the Weibo activity, and the test then waits for its answer.
        WBShareActivity weibo = Robolectric.buildActivity(WBShareActivity.class, started).create().get();
        // the message is built on a worker thread, handed over on the main thread, and Weibo answers there
        for (long end = System.currentTimeMillis() + 60_000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { break; }
        }
        // The text handed to Weibo must start with the Weibo content field, not the title.
        WeiboMultiMessage message = WbShareHandler.getLastMessage();
        assertNotNull(message);
        assertTrue(message.textObject.text.startsWith("Weibo text"));
        assertEquals(List.of("success WB"), results);
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void qqPictureShareHandsQqTheSavedPictureThroughTheFileProvider() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        install("com.tencent.mobileqq");
        // The picture is copied under the share directory before sharing, and the test later reads
        // it back through the content URI.
        java.io.File picture = new java.io.File(com.dradenix.tool.FilePathUtil.getDirShare(), "share.png");
        java.nio.file.Files.copy(new java.io.File(image()).toPath(), picture.toPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContentConfig config = new ShareContentConfig.Builder("t", "s").localImagePath(picture.getPath())
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC).build();
        new MJThirdShareManager(activity, listener).doShare(ShareFromType.WeatherMainAct, ShareChannelType.QQ, config, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        QQShareActivity qq = Robolectric.buildActivity(QQShareActivity.class, started).create().get();
        // The QQ activity starts a send intent whose stream is a content URI with read permission
        // granted, not a file path.
        Intent send = shadowOf(qq).getNextStartedActivity();
        android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = qq.getContentResolver().openInputStream(stream)) {
            // Reading the URI through the content resolver must give as many bytes as the copied
            // file holds.
            assertEquals(picture.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void channelWhoseAppIsMissingReportsError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MJThirdShareManager(activity, listener).doShare(ShareFromType.WeatherMainAct, ShareChannelType.WX_FRIEND, config(), false);
        shadowOf(Looper.getMainLooper()).idle();
        // With no WeChat package installed, nothing is started and the listener gets exactly one
        // error.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("error WX_FRIEND"), results);
    }

    @Test
    public void weChatShareGoesThroughOpenSdkWhichRefusesWithoutWeChat() {
        install("com.tencent.mm");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContentConfig config = new ShareContentConfig.Builder("t", "s").localImagePath(image()).build();
        new MJThirdShareManager(activity, listener).doShare(ShareFromType.WeatherMainAct, ShareChannelType.WX_TIMELINE, config, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXLoginAndShareActivity.class.getName(), started.getComponent().getClassName());
        // The shareType extra must be 1 for the timeline channel; -1 is only the fallback if the
        // extra is absent.
        assertEquals(1, started.getIntExtra("shareType", -1));
        Robolectric.buildActivity(WXLoginAndShareActivity.class, started).create();
        for (long end = System.currentTimeMillis() + 60_000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { break; }
        }
        // The signature registered in install is not the one the SDK checks, so the share ends in
        // a single error.
        assertEquals(List.of("error WX_TIMELINE"), results);
    }

    @Test
    public void timelinePickedBeforeTheMiniCodeIsReadyIsSentOnceTheCodeArrives() {
        install("com.tencent.mm");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContentConfig config = new ShareContentConfig.Builder("t", "s").localImagePath(image()).build();
        MJThirdShareManager manager = new MJThirdShareManager(activity, listener);
        // This overload takes no channel and shows the channel dialog that ShadowDialog finds
        // below.
        manager.doShare(ShareFromType.PictureFragment, config, true);
        // the picture is ready while the mini code is still being fetched
        manager.prepareRequestMiniCodeSuccess(false);
        manager.prepareSuccess(true);
        SharePlatform channels = (SharePlatform) ShadowDialog.getLatestDialog();
        int timeline = -1;
        // Finds the timeline's position among the offered channels instead of assuming an index.
        for (int i = 0; i < channels.getShareTypes().size(); i++) {
            if (channels.getShareTypes().get(i).type == ShareChannelType.WX_TIMELINE) {
                timeline = i;
            }
        }
        android.widget.GridView grid = channels.findViewById(R.id.share_platform_grid);
        grid.performItemClick(null, timeline, timeline);
        shadowOf(Looper.getMainLooper()).idle();
        // While the mini code is pending, picking the timeline starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the code arrives, the held timeline share goes out as a WXLoginAndShareActivity
        // with shareType 1.
        manager.prepareRequestMiniCodeSuccess(true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXLoginAndShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("shareType", -1));
    }

    /**
     * Returns a 4 pixel wide bitmap of the given height, filled with one colour.
     */
    private static android.graphics.Bitmap filled(int height, int color) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void composedShareImageStacksPartsBelowTheirTopSpacing() {
        // a title pulled up under the status bar, then two cards with space above them
        List<ShareImageManager.BitmapCompose> parts = List.of(
                ShareImageManager.BitmapCompose.getInstance(filled(10, android.graphics.Color.RED), -4, 0),
                ShareImageManager.BitmapCompose.getInstance(filled(10, android.graphics.Color.GREEN), 5, 0),
                ShareImageManager.BitmapCompose.getInstance(filled(10, android.graphics.Color.BLUE), 5, 0));
        // Worked: each part is 10 rows tall. Red starts at -4 and covers rows 0 to 5. Green starts
        // 5 below, at 11, and covers 11 to 20. Blue starts at 26 and covers 26 to 35. The height
        // is -4 + 10 + 5 + 10 + 5 + 10 = 36, and rows 6 to 10 and 21 to 25 stay transparent.
        android.graphics.Bitmap composed = ShareImageManager.composeBitmap(parts);
        assertEquals(36, composed.getHeight());
        assertEquals(android.graphics.Color.RED, composed.getPixel(0, 5));
        assertEquals(android.graphics.Color.TRANSPARENT, composed.getPixel(0, 10));
        assertEquals(android.graphics.Color.GREEN, composed.getPixel(0, 11));
        assertEquals(android.graphics.Color.GREEN, composed.getPixel(0, 20));
        assertEquals(android.graphics.Color.TRANSPARENT, composed.getPixel(0, 25));
        assertEquals(android.graphics.Color.BLUE, composed.getPixel(0, 26));
        assertEquals(android.graphics.Color.BLUE, composed.getPixel(0, 35));
    }
}
