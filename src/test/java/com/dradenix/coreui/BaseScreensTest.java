package com.dradenix.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.viewcontrol.MJViewControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The base activity, title bar and view control that the app's screens are built on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseScreensTest {

    public static class PermissionActivity extends MJActivity {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            granted.addAll(perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            denied.addAll(perms);
        }
    }

    @Test
    public void permissionResultSplitsGrantedFromDenied() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.onRequestPermissionsResult(7,
                new String[]{"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("android.permission.CAMERA"), activity.granted);
        assertEquals(Arrays.asList("android.permission.ACCESS_FINE_LOCATION"), activity.denied);
    }

    @Test
    public void backFinishesTheActivityUnlessReplaced() {
        MJActivity activity = Robolectric.buildActivity(MJActivity.class).setup().get();
        MJTitleBar bar = new MJTitleBar(activity);
        activity.setContentView(bar);
        final View[] clicked = new View[1];
        bar.setOnClickBackListener(view -> clicked[0] = view);
        bar.findViewById(com.dradenix.widget.R.id.mj_title_bar_back).performClick();
        assertNotNull(clicked[0]);
        assertFalse(activity.isFinishing());

        bar.setOnClickBackListener(null);
        bar.findViewById(com.dradenix.widget.R.id.mj_title_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionsRunTheirOwnActionAndHideByIndex() {
        Context context = RuntimeEnvironment.getApplication();
        MJTitleBar bar = new MJTitleBar(context);
        final int[] shares = new int[1];
        View share = bar.addAction(new MJTitleBar.ActionText("Share") {
            @Override
            public void performAction(View view) {
                shares[0]++;
            }
        });
        bar.addAction(new MJTitleBar.ActionIcon(android.R.drawable.ic_menu_edit) {
            @Override
            public void performAction(View view) {
            }
        });
        share.performClick();
        assertEquals(1, shares[0]);
        assertEquals(2, bar.getActionCount());
        bar.hideActionAt(1);
        assertEquals(View.GONE, bar.getAction(1).getVisibility());
        assertSame(share, bar.getCurrentActionView(0));
    }

    static class CountingControl extends MJViewControl<String> {
        int created;
        String bound;
        int nulls;

        CountingControl(Context context) {
            super(context);
        }

        @Override
        protected int getResLayoutId() {
            return 0;
        }

        @Override
        protected View inflateView() {
            return new FrameLayout(getContext());
        }

        @Override
        protected void onCreatedView(View view) {
            created++;
        }

        @Override
        public void onBindViewData(String data) {
            bound = data;
        }

        @Override
        protected void onBindDataNull() {
            nulls++;
        }
    }

    @Test
    public void viewControlBindsDataAndReportsMissingData() {
        CountingControl control = new CountingControl(RuntimeEnvironment.getApplication());
        control.fillData("sunny");
        assertEquals("sunny", control.bound);
        View view = control.createView();
        assertSame(view, control.getView());
        assertEquals(1, control.created);

        control.fillData(null);
        assertEquals(1, control.nulls);
        assertNull(control.getData());
        control.hideView();
        assertEquals(View.GONE, view.getVisibility());
    }
}
