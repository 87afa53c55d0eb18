/*
 * Drives the skin shop screens against a StubServer, where skin 901 is free and 902 is sold.
 * detail() opens SkinDetailActivity by skin id and waits for the name to arrive. Every button tap
 * is preceded by clearClickGuard, which moves Util's static last-click time back so the shop does
 * not drop the tap. A download writes files under the skin's SkinFolder cache folder, which the
 * selector and SkinDownloadDetailActivity read back. Paid state lives in SkinPayedStateMgr and
 * SkinShopPref, both reached through static instances and cleared in setUp.
 */
package com.dradenix.skinshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.share.view.SharePlatform;
import com.dradenix.skinshop.entiy.SkinPayedStateMgr;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Skin shop detail: a free skin downloads from the shop, opens as downloaded and shares its page; a sold one stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SkinDetailTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // On a phone Picasso's own provider, merged from its library manifest, makes this one.
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(
                    new com.squareup.picasso.Picasso.Builder(org.robolectric.RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // an earlier test made it
        }
        Util.delFolder(SkinFolder.getSkinCachesByID(AppDelegate.getAppContext(), "").getAbsolutePath());
        // Called only for its effect; the returned instance is dropped.
        SkinPayedStateMgr.getInstance();
        // Empties the paid list, so 902 starts each test unpaid.
        com.dradenix.skinshop.preference.SkinShopPref.getsInstance().clearSkinPayList();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Unlike the waitFor in the other tests, this one never asserts, so each caller checks its own
     * result afterwards. idle() runs only tasks already due and does not move the looper's clock.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static SkinDetailActivity detail(String id) throws InterruptedException {
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class,
                new Intent().putExtra("skinId", id)).setup().get();
        TextView name = activity.findViewById(R.id.skinName);
        // An empty name means the detail answer has not been applied yet.
        waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    /** The shop's buttons drop a tap within half a second of the one before. */
    private static void clearClickGuard() throws Exception {
        // Reflection reaches the private static field, so setLong takes null as its target. Moving
        // it 1000 ms back clears the half-second window: now 5000 gives last 4000, a gap of 1000.
        java.lang.reflect.Field last = Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, android.os.SystemClock.elapsedRealtime() - 1000);
    }

    @Test
    public void aFreeSkinDownloadsAndOpensAsDownloaded() throws Exception {
        SkinDetailActivity activity = detail("901");
        assertEquals("Blue Sky", ((TextView) activity.findViewById(R.id.skinName)).getText().toString());
        assertEquals("2.0M", ((TextView) activity.findViewById(R.id.skinSize)).getText().toString());
        Button button = activity.findViewById(R.id.skin_detail_download);
        assertEquals(activity.getString(R.string.skin_detail_download), button.getText().toString());

        clearClickGuard();
        button.performClick();
        File setting = new File(SkinFolder.getSkinCachesByID(activity, "901"), "setting.xml");
        // The file checks below run only after the button's text has turned to the downloaded
        // label.
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.skin_detail_view_downloaded)));
        assertTrue(setting.isFile());
        assertTrue(new File(setting.getParentFile(), "skininfo.txt").isFile());

        // The selector's local skins list it with the built-in ones; a tap opens its downloaded detail.
        SkinSelectorActivity selector = Robolectric.buildActivity(SkinSelectorActivity.class).setup().get();
        java.util.ArrayList<android.view.View> details = new java.util.ArrayList<>();
        selector.getWindow().getDecorView().findViewsWithText(details, selector.getString(R.string.skin_local_details),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        // The first view carrying that text switches the selector to its local list.
        details.get(0).performClick();
        android.widget.ListView local = selector.findViewById(R.id.skin_fragment_list);
        // Seven rows in all once the downloaded skin is listed.
        waitFor(() -> local.getAdapter() != null && local.getAdapter().getCount() == 7);
        int row = -1;
        // Finds the downloaded skin's row by name rather than by a fixed position; the loop keeps
        // the last match.
        for (int i = 0; i < local.getAdapter().getCount(); i++) {
            Object item = local.getAdapter().getItem(i);
            if (item instanceof SkinSDInfo && "Blue Sky".equals(((SkinSDInfo) item).getName())) {
                row = i;
            }
        }
        local.performItemClick(null, row, 0);
        // The folder name is the skin id with the prefix "skin", as the asserted value shows.
        assertEquals("skin901", shadowOf(selector).getNextStartedActivity().getStringExtra("dirPathName"));

        clearClickGuard();
        // Once the skin is downloaded, the same button opens the downloaded detail instead of
        // downloading again.
        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkinDownloadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("skin901", next.getStringExtra("dirPathName"));
        SkinDownloadDetailActivity downloaded = Robolectric.buildActivity(SkinDownloadDetailActivity.class, next).setup().get();
        // The name is followed by a version in parentheses.
        assertEquals("Blue Sky(v6.5)", ((TextView) downloaded.findViewById(R.id.skinName)).getText().toString());
        assertEquals(activity.getString(R.string.apply_btn),
                ((Button) downloaded.findViewById(R.id.skin_detail_download)).getText().toString());

        // Shared to QQ, the skin's page link carries the visitor data sealed with the shop's certificate.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the app's package with Robolectric's package manager so that it counts as
        // installed.
        shadowOf(downloaded.getPackageManager()).installPackage(qq);
        ((MJTitleBar) downloaded.findViewById(R.id.mj_title_bar)).getAction(1).performClick();
        SharePlatform channels = (SharePlatform) ShadowDialog.getLatestDialog();
        // Clicks the grid cell whose share type is that channel; with no break, every matching
        // cell would be clicked.
        for (int i = 0; i < channels.getShareTypes().size(); i++) {
            if (channels.getShareTypes().get(i).type == ShareChannelType.QQ) {
                ((GridView) channels.findViewById(R.id.share_platform_grid)).performItemClick(null, i, i);
            }
        }
        // peek leaves the intent in place for the get call that follows.
        waitFor(() -> shadowOf(downloaded).peekNextStartedActivity() != null);
        ShareRealContent shared = (ShareRealContent) shadowOf(downloaded).getNextStartedActivity().getSerializableExtra("shareContent");
        // The pattern needs skinid=901, then a non-empty uv value with no ampersand, then a
        // version parameter. The URL itself is the failure message.
        assertTrue(shared.mShareURL, shared.mShareURL.matches(".*skinid=901&uv=[^&]+&version=.*"));
    }

    @Test
    public void theSkinInUseCanBeAppliedAgainOnceAnotherIsPutOn() throws Exception {
        File folder = SkinFolder.getSkinCachesByID(AppDelegate.getAppContext(), "901");
        folder.mkdirs();
        // The page gets only a minimal setting.xml with the skin id and engine version; no
        // skininfo.txt is written.
        java.nio.file.Files.write(new File(folder, "setting.xml").toPath(),
                "<skin><Skinid>901</Skinid><SkinEngineVersion>6.5</SkinEngineVersion></skin>".getBytes("UTF-8"));
        // The current skin is stored by id, while the intent below names the folder skin901.
        com.dradenix.skinshop.preference.SkinShopPref.getsInstance().setCurrentSkinDir("901");
        SkinSDInfo info = new SkinSDInfo();
        info.setId("901");
        info.setName("Blue Sky");
        info.setDirPathName("skin901");
        org.robolectric.android.controller.ActivityController<SkinDownloadDetailActivity> page = Robolectric.buildActivity(
                SkinDownloadDetailActivity.class, new Intent().putExtra("dirPathName", "skin901").putExtra("skinInfo", info)).setup();
        Button button = page.get().findViewById(R.id.skin_detail_download);
        assertEquals(page.get().getString(R.string.skin_is_using), button.getText().toString());
        // The skin already in use cannot be applied.
        assertFalse(button.isEnabled());

        // The user puts the default skin on from the selector and comes back to this page.
        com.dradenix.skinshop.preference.SkinShopPref.getsInstance().setCurrentSkinDir("ORG");
        // The test asserts only after this full pause-stop-restart-resume cycle, so which callback
        // refreshes the button is not pinned.
        page.pause().stop().restart().start().resume();
        assertEquals(page.get().getString(R.string.apply_btn), button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void aSoldSkinGoesToTheOrderAndStaysUnpaid() throws Exception {
        SkinDetailActivity activity = detail("902");
        Button button = activity.findViewById(R.id.skin_detail_download);
        // The price 6 is formatted into the buy label.
        assertEquals(activity.getString(R.string.skin_detail_buy, 6), button.getText().toString());

        clearClickGuard();
        button.performClick();
        // The button of a sold skin opens the order screen instead of downloading.
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkinOrderBuyDialog.class.getName(), order.getComponent().getClassName());
        SkinOrderBuyDialog dialog = Robolectric.buildActivity(SkinOrderBuyDialog.class, order).setup().get();
        // The price is read only once the buy progress view has gone from view.
        waitFor(() -> dialog.findViewById(R.id.skin_progress_buy).getVisibility() != android.view.View.VISIBLE);
        assertEquals("6", ((TextView) dialog.findViewById(R.id.skin_order_price_text)).getText().toString());
        // Signed out, no phone is bound: the order asks for one and nothing is paid.
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.skin_order_getorder).getVisibility());
        clearClickGuard();
        dialog.findViewById(R.id.skin_order_buy).performClick();
        // One idle pass runs whatever the buy tap posted before the paid check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SkinPayedStateMgr.getInstance().containsPayedSkin("902"));
        assertFalse(dialog.isFinishing());

        // No download starts for it either.
        clearClickGuard();
        button.performClick();
        // The second tap still opens the order screen.
        assertEquals(SkinOrderBuyDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(SkinFolder.getSkinCachesByID(activity, "902"), "setting.xml").exists());
    }

    @Test
    public void aSoldSkinOnTheDeviceIsPutOnOnlyOncePaid() throws Exception {
        SkinSDInfo info = new SkinSDInfo();
        info.setId("902");
        // No files: damaged.
        assertEquals(73, SkinUtil.validateLocalSkin(info));

        File folder = SkinFolder.getSkinCachesByID(AppDelegate.getAppContext(), "902");
        folder.mkdirs();
        java.nio.file.Files.write(new File(folder, "setting.xml").toPath(),
                "<skin><Skinid>902</Skinid><SkinEngineVersion>6.5</SkinEngineVersion></skin>".getBytes("UTF-8"));
        // The path is relative to the working directory, so the test must run from the folder that
        // holds stubs. The copied file is the server's skin description for 902.
        java.nio.file.Files.copy(new File("stubs/server/data/skinshop.api.weather-app.example/skin/xml/902.xml").toPath(),
                new File(folder, "skininfo.txt").toPath());
        // With both files present but the skin unpaid, the code moves from 73 to 3.
        assertEquals(3, SkinUtil.validateLocalSkin(info));

        SkinPayedStateMgr.getInstance().addPayedSkin("902");
        // The same files give 0 once 902 is in the paid list.
        assertEquals(0, SkinUtil.validateLocalSkin(info));
    }
}
