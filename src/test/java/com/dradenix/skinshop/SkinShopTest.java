/*
 * Builds skin packages as zip files ending in .mja in the root folder from FilePathUtil. It opens
 * SkinInstallerActivity to list them, taps a row's install button and reads the outcome from the
 * latest toast. Successful installs land under the app's files folder in skin/<id> and appear in
 * SkinSelectorActivity after the built-in rows. setUp removes old .mja files, so the rows match
 * only this test's packages, and zeroes the shop's static click guard.
 */
package com.dradenix.skinshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Skin shop: the skin list, installing a free skin package from the SD card, and wearing it. */
@RunWith(RobolectricTestRunner.class)
public class SkinShopTest {

    private File root;

    @Before
    public void cleanRoot() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // The shop's click guard is a process-wide static: start each test with no last click.
        java.lang.reflect.Field last = com.dradenix.skinshop.util.Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero stands for no earlier click; install() also moves the clock on a second before each
        // tap.
        last.setLong(null, 0L);
        root = new File(FilePathUtil.getRootMojiPath());
        File[] old = root.listFiles();
        if (old != null) {
            for (File f : old) {
                // Only .mja files are removed; other files in the root stay.
                if (f.getName().endsWith(".mja")) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Every package gets a setting.xml with the given text and a skin.json holding an empty JSON
     * array.
     */
    private void pack(String name, String setting) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, name)))) {
            zip.putNextEntry(new ZipEntry("setting.xml"));
            zip.write(setting.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("skin.json"));
            zip.write("[]".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }

    private static SkinInstallerActivity installer() {
        return Robolectric.buildActivity(SkinInstallerActivity.class, new Intent().putExtra("from", 1)).setup().get();
    }

    /** Taps the row's install button and waits for the unpacking to report. */
    private static void install(SkinInstallerActivity activity, int row) throws Exception {
        ListView list = activity.findViewById(R.id.skin_listview);
        // measure(0, 0) passes UNSPECIFIED for both sides. The fixed 480 by 2000 layout then
        // attaches the rows as children, so child index row is list position row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The buttons drop a tap within half a second of the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(row).findViewById(R.id.skin_btn_install).performClick();
        // The wait ends on any new toast text object, compared by reference. On timeout it returns
        // without failing, which leaves the toast assertion to the caller.
        CharSequence before = ShadowToast.getTextOfLatestToast();
        for (long end = System.currentTimeMillis() + 60_000; ShadowToast.getTextOfLatestToast() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFreeSkinPackageInstallsAndTheSelectorPutsItOn() throws Exception {
        pack("blue.mja", "<skin><Skinid>77</Skinid><SkinEngineVersion>6.5</SkinEngineVersion><Mac>aa:bb:cc:dd:ee:ff</Mac></skin>");
        SkinSelectorActivity selector = Robolectric.buildActivity(SkinSelectorActivity.class).setup().get();
        ListView skins = selector.findViewById(R.id.skin_selector_list);
        // Five rows before any install, with the default skin's name first.
        assertEquals(5, skins.getAdapter().getCount());
        assertEquals(selector.getString(R.string.skin_default), skins.getAdapter().getItem(0));

        SkinInstallerActivity activity = installer();
        install(activity, 0);
        assertEquals(activity.getString(R.string.install_skin_package_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The selector hears of the install and lists the new skin after the built-in ones.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, skins.getAdapter().getCount());
        // Row 5 holds the new skin's id, which also names its folder under skin.
        String id = (String) skins.getAdapter().getItem(5);
        assertTrue(new File(AppDelegate.getAppContext().getFilesDir(), "skin/" + id + "/skin.json").isFile());
        skins.performItemClick(null, 5, 0);
        assertEquals(id, new SettingRepeater().getSkinID());
        // Row 2 is a built-in skin with the id ORG_WHITE.
        skins.performItemClick(null, 2, 0);
        assertEquals("ORG_WHITE", new SettingRepeater().getSkinID());
    }

    @Test
    public void aPackageWithFolderEntriesInstalls() throws Exception {
        // Zip tools write an entry for each folder before the files in it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "folders.mja")))) {
            zip.putNextEntry(new ZipEntry("setting.xml"));
            zip.write("<skin><Skinid>78</Skinid><SkinEngineVersion>6.5</SkinEngineVersion><Mac>aa:bb:cc:dd:ee:ff</Mac></skin>"
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // A folder entry with no data, followed by a file inside that folder.
            zip.putNextEntry(new ZipEntry("images/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("images/bg.png"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        SkinInstallerActivity activity = installer();
        install(activity, 0);
        assertEquals(activity.getString(R.string.install_skin_package_ok), ShadowToast.getTextOfLatestToast());
        // The new skin's id is not known here, so every skin folder is checked for the image.
        File[] skins = new File(AppDelegate.getAppContext().getFilesDir(), "skin").listFiles();
        boolean copied = false;
        for (File skin : skins) {
            copied |= new File(skin, "images/bg.png").isFile();
        }
        assertTrue(copied);
    }

    @Test
    public void packagesForOldEnginesOrWithoutADeviceAddressAreRefused() throws Exception {
        // Neither package has a Skinid. The first has engine 5.0 with a Mac value; the second has
        // engine 6.5 and no Mac.
        pack("a_old.mja", "<skin><SkinEngineVersion>5.0</SkinEngineVersion><Mac>aa:bb:cc:dd:ee:ff</Mac></skin>");
        pack("b_nomac.mja", "<skin><SkinEngineVersion>6.5</SkinEngineVersion></skin>");
        SkinInstallerActivity activity = installer();
        ListView list = activity.findViewById(R.id.skin_listview);
        // Row order is not assumed; the name in row 0 decides which row holds the old-engine
        // package.
        int oldRow = "a_old.mja".equals(list.getAdapter().getItem(0)) ? 0 : 1;

        install(activity, oldRow);
        assertEquals(activity.getString(R.string.skin_tool_62_up), ShadowToast.getTextOfLatestToast());
        // 1 - oldRow picks the other row: 0 gives 1, and 1 gives 0.
        install(activity, 1 - oldRow);
        assertEquals(activity.getString(R.string.skin_tool_validate_error_mac_null), ShadowToast.getTextOfLatestToast());
        // A refused package leaves the installer open, unlike the successful install above.
        assertFalse(activity.isFinishing());
    }
}
