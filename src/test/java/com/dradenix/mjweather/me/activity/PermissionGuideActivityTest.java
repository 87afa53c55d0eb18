/*
 * Checks the permission guide screen under Robolectric, with the notify switch turned off before
 * launch. It asserts the text of the two status rows, then taps back and expects a dialog instead
 * of the screen finishing, and expects the dialog's positive button to finish the screen. The
 * notify switch is a stored preference, so tear-down turns it back on after each run.
 */
package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dradenix.notify.NotifyPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import moji.com.mjweather.R;

/** The permission guide shows which permissions are on, and asks before leaving with one off. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuideActivityTest {

    private ActivityController<PermissionGuideActivity> controller;

    @After
    public void tearDown() {
        // The preference outlives the test, so it is restored here; tests that run later would
        // otherwise start with notify off.
        NotifyPreference.getInstance(RuntimeEnvironment.getApplication()).setNotifySwitch(true);
        controller.pause().stop().destroy();
    }

    @Test
    public void rowsShowWhatIsOnAndLeavingWithOneOffAsksFirst() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        NotifyPreference.getInstance(RuntimeEnvironment.getApplication()).setNotifySwitch(false);
        controller = Robolectric.buildActivity(PermissionGuideActivity.class).setup();
        PermissionGuideActivity activity = controller.get();
        assertEquals("已开启", ((TextView) activity.findViewById(R.id.tvOpenNotify)).getText().toString());
        assertEquals("去开启", ((TextView) activity.findViewById(R.id.tvOpenPermission)).getText().toString());

        // Back with a row still off must not close the screen at once, and the confirm dialog must
        // be the latest one shown.
        activity.findViewById(R.id.guidePermissionBack).performClick();
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.dradenix.widget.R.id.buttonDefaultPositive).performClick();
        assertTrue(activity.isFinishing());
    }
}
