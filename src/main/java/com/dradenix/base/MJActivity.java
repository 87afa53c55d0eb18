package com.dradenix.base;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.mjweather.TableScreenFragment;
import com.dradenix.novice.tutorial.AgreementHelper;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base activity of the app: registers with the event bus when asked, can draw under a
 * transparent status bar, asks for the user agreement and the app's runtime permissions when the
 * screen checks them, and hands runtime permission results to onPermissionsGranted and
 * onPermissionsDenied.
 */
public class MJActivity extends AppCompatActivity {

    /** The request code of the app's runtime permissions asked for by checkPermission(). */
    private static final int REQUEST_APP_PERMISSIONS = 9100;

    /** The screen told when the app goes to the background and comes back, if it wants to be. */
    protected ISwitchFrontAndBack mISwitchFrontAndBack;
    /** Set by a screen before onCreate when it takes part in the app's start events. */
    protected boolean mCurrentActivityNeedEvent;
    /** Set by the main screen when it is destroyed. */
    protected boolean mMainActivityDestroy;

    private final FrontBackWatcher mFrontBackWatcher = new FrontBackWatcher(this);

    /** When the page was created, in milliseconds, for its duration statistics. */
    protected long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartTime = System.currentTimeMillis();
        if (needTransparentStatusBar()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().register(mFrontBackWatcher);
        if (checkAgreement() && !new DefaultPrefer().getHasMainDialogAgreementAgreed()) {
            showAgreementDialog();
        } else {
            requestAppPermissions();
        }
    }

    /**
     * The user agreement, with links to the service and privacy pages: accepting stores the
     * agreement's version and goes on to the permissions, declining leaves the app: the screen
     * closes with result 1001, which the screens below it pass on and the main screen closes on.
     */
    private void showAgreementDialog() {
        SpannableStringBuilder content = new SpannableStringBuilder(getString(R.string.moji_user_agree_content));
        content.append("\n").append(getString(R.string.moji_user_agree_title_service), new AgreementHelper.AgreementSpan(null, true) {
            @Override
            public void onClick(View widget) {
                AgreementHelper.openServiceAgreementPage(MJActivity.this);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append("\n").append(getString(R.string.moji_user_agree_title_privacy), new AgreementHelper.AgreementSpan(null, true) {
            @Override
            public void onClick(View widget) {
                AgreementHelper.openPrivacyAgreementPage(MJActivity.this);
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.moji_user_agree_title)
                .content(content)
                .positiveText(R.string.moji_user_agree_accept)
                .negativeText(R.string.moji_user_agree_decline)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    new DefaultPrefer().setHasMainDialogAgreementAgreed(AgreementHelper.CURRENT_AGREEMENT_VERSION);
                    requestAppPermissions();
                })
                .onNegative((dialog, which) -> {
                    setResult(1001);
                    finish();
                })
                .show();
    }

    /** Asks for the permissions the main screen's splash asks for, when the screen checks them and they aren't granted. */
    private void requestAppPermissions() {
        List<String> permissions = new ArrayList<>(Arrays.asList(TableScreenFragment.PHONE_GROUP));
        permissions.addAll(Arrays.asList(TableScreenFragment.LOCATION_GROUP));
        String[] asked = permissions.toArray(new String[0]);
        if (checkPermission() && !EasyPermissions.hasPermissions(this, asked)) {
            EasyPermissions.requestPermissions(this, null, REQUEST_APP_PERMISSIONS, asked);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().unregister(mFrontBackWatcher);
    }

    /** Hands the app's going to the background and coming back to the screen's mISwitchFrontAndBack. */
    public static class FrontBackWatcher {
        private final MJActivity activity;

        FrontBackWatcher(MJActivity activity) {
            this.activity = activity;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAppIntoBackground(AppIntoBackground event) {
            ISwitchFrontAndBack screen = activity.mISwitchFrontAndBack;
            if (screen == null) {
                return;
            }
            if (event.mIsBackground) {
                screen.onForeToBackground();
            } else {
                screen.onBackToForeground();
            }
        }
    }

    /** Told of each screenshot taken while a page watches for them; it notes the page's capture type. */
    public static class MJTakeScreenshort implements ScreenMonitorManage.OnTakeScreenshotListener {
        @Override
        public void onTakeScreenshot(String captureType) {
            MJLogger.i("MJTakeScreenshort", "screenshot taken, capture type " + captureType);
        }
    }

    /**
     * Whether this screen asks for the user agreement; screens shown before it (start, tutorial)
     * answer false.
     */
    protected boolean checkAgreement() {
        return true;
    }

    /**
     * Whether this screen checks the app's runtime permissions when it starts; the main screen,
     * which asks for them in its splash, answers false.
     */
    protected boolean checkPermission() {
        return true;
    }

    /** Shows a short toast of the string resource. */
    protected void toast(int resId) {
        com.dradenix.tool.ToastTool.showToast(resId);
    }

    /** True when the activity has @Subscribe methods that should receive bus events. */
    protected boolean useEventBus() {
        return false;
    }

    /** True to lay the content out under a transparent status bar. */
    protected boolean needTransparentStatusBar() {
        return false;
    }

    /** The name of this page in statistics. */
    protected String getPageTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    /** Called with the permissions of a request that were granted. */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /** Called with the permissions of a request that were refused. */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
