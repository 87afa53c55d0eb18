package com.dradenix.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Packages loaded after install: waiting callers are told once the package is there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicPackagesTest {

    @Test
    public void waitingCallersAreToldWhenThePackageIsInstalled() throws Exception {
        Context context = com.dradenix.tool.AppDelegate.getAppContext();
        final List<DynamicLoadType> ready = new ArrayList<>();
        assertFalse(DynamicLoadManager.isTypeReady(DynamicLoadType.ALERT_ICON));
        assertEquals("UNKNOWN", DynamicLoadManager.getLocalFilePath(context, DynamicLoadType.ALERT_ICON));
        DynamicLoadManager.startDownloadByType(context, DynamicLoadType.ALERT_ICON, ready::add);
        assertTrue(ready.isEmpty());

        File dir = new File(new File(context.getFilesDir(), "dynamic"), "alert_icon");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "dw_6_4.png").createNewFile());
        DynamicLoadManager.checkOnStartSync(Robolectric.buildActivity(Activity.class).get());
        assertEquals(List.of(DynamicLoadType.ALERT_ICON), ready);
        assertEquals(dir.getPath(), DynamicLoadManager.getLocalFilePath(context, DynamicLoadType.ALERT_ICON));
        assertFalse(DynamicLoadManager.isBothReady(DynamicLoadType.ALERT_ICON, DynamicLoadType.FFMPEG));

        DynamicLoadManager.checkOnStartSync(Robolectric.buildActivity(Activity.class).get());
        assertEquals(1, ready.size());
    }
}
