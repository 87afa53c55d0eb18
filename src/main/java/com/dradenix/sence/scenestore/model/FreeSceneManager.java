/*
 * Warns a non-VIP user when the paid scene in use is about to expire, and offers to open
 * membership. checkScene loads the alert preferences, returns early for VIP users, then runs
 * CheckSceneTask with this manager as its parameter, and the task calls hasExpiringScene. When
 * that returns true, onPostExecute shows the expiry dialog. hasExpiringScene also switches to the
 * system scene once the current scene needs VIP. It records each alert under the theme id and end
 * time, so each end time warns at most once. alertPrefs is assigned only in checkScene, so
 * hasExpiringScene depends on checkScene running first.
 */
package com.dradenix.sence.scenestore.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dradenix.api.APIManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogSceneControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.entity.ChildList;
import com.dradenix.iapi.localscene.ILocalSceneApi;
import com.dradenix.iapi.weatherscene.IWeatherSceneApi;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.sence.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

public class FreeSceneManager {
    /**
     * Records which theme and end-time pairs have already raised an alert. It is set before the
     * VIP early return, so it is ready whenever the task runs.
     */
    private SharedPreferences alertPrefs;

    public void checkScene(final Context context) {
        alertPrefs = context.getSharedPreferences("frees_scene_alert", Context.MODE_PRIVATE);
        //是否是VIP会员，如果是则不检查
        if (new ProcessPrefer().getIsVip()) {
            return;
        }
        new CheckSceneTask(ThreadPriority.NORMAL) {
            @Override
            protected void onPostExecute(Boolean refresh) {
                super.onPostExecute(refresh);
                // refresh is true only when hasExpiringScene has just stored a new alert key.
                if (refresh) {
                    showOpenVip(context);
                }
            }
        }.execute(ThreadType.IO_THREAD, this);
    }

    /**
     * Returns true only for a non-VIP user whose scene reports needing VIP at the server timestamp
     * held by ProcessPrefer. The VIP flag and the timestamp come from two separate ProcessPrefer
     * instances.
     */
    public boolean needShowOpenVip(ChildList child) {

        ProcessPrefer processPrefer = new ProcessPrefer();
        boolean isVip = processPrefer.getIsVip();

        long lastUpdateTime = new ProcessPrefer().getServerTimestamp();
        return !isVip && child.needVip(lastUpdateTime);
    }

    /**
     * Shows the expiry warning dialog. Agreeing opens the member order page with argument 3 and
     * reports event value "0". Refusing reports "1". Both buttons dismiss the dialog.
     */
    public void showOpenVip(final Context context) {
        new MJDialogSceneControl.Builder(context).setWarnContent(context.getString(R.string.scene_outtime_warn))
                .setPositiveText(context.getString(R.string.scene_open_membership))
                .setnegativeText(context.getString(R.string.no_thinks)).setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
            @Override
            public void agreeOpen(@NonNull MJDialog dialog) {
                MemberUtils.startMemberOrderActivity(context, 3);
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_HOME_BLOCKING, "0");
                dialog.dismiss();
            }

            @Override
            public void onRefuse(@NonNull MJDialog dialog) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_HOME_BLOCKING, "1");
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * Static nested task, so it holds no hidden manager reference. It expects exactly one
     * FreeSceneManager at params[0] and uses the application context rather than the caller's.
     */
    public static class CheckSceneTask extends MJAsyncTask<FreeSceneManager, Void, Boolean> {
        CheckSceneTask(ThreadPriority priority) {
            super(priority);
        }

        @Override
        protected Boolean doInBackground(FreeSceneManager... params) {
            return params[0].hasExpiringScene(AppDelegate.getAppContext());
        }
    }

    /**
     * Returns true at most once per theme id and end time, and only when that end time is under
     * two days away.
     */
    private boolean hasExpiringScene(final Context context) {
        String themeId = APIManager.getLocal(IWeatherSceneApi.class).getUsingThemeId();
        // gs0001 is the built-in system scene, so it is never checked and the method returns
        // false.
        if (!("gs0001".equals(themeId))) {
            ILocalSceneApi iLocalSceneApi = APIManager.getLocal(ILocalSceneApi.class);
            ChildList child = iLocalSceneApi.getSceneById(themeId);
            // A theme unknown to the local scene store has nothing to expire.
            if (child == null) {
                return false;
            }
            // The switch to the system scene happens before the duplicate-alert check, so a scene
            // now needing VIP is switched away from even if it was already alerted.
            if (needShowOpenVip(child)) {
                SceneSwitchHelper helper = new SceneSwitchHelper();
                helper.switchToSystemScene();
            }
            // Example key: theme "t1" with endTime 5000 gives "t1_5000". A new endTime makes a new
            // key, so the alert can show again.
            if (alertPrefs.getBoolean(themeId + "_" + child.endTime, false)) {
                return false;
            }
            // Only scenes with classType 1 and lableType 1 are checked for expiry.
            if (child.classType == 1 && child.lableType == 1) {
                long lastUpdateTime = new ProcessPrefer().getServerTimestamp();
                // 172800000 ms is 48 hours. If getBigCurrentTime returns 1000000000 and endTime is
                // 1100000000, the gap is 100000000: under the limit and still positive, so the
                // alert fires. A gap of zero or less does not fire.
                if (child.endTime - child.getBigCurrentTime(lastUpdateTime) < 172800000 &&
                        child.endTime > child.getBigCurrentTime(lastUpdateTime)) {    //大于0小于两天
                    // The key is stored before returning, so later checks stop at the key lookup
                    // above.
                    alertPrefs.edit().putBoolean(themeId + "_" + child.endTime, true).apply();
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Overload that takes the message as a string resource and uses the default dialog control.
     * Cancel reports member-blocking event "1". Open dismisses the dialog, starts the member order
     * page with 3 and reports "0".
     */
    public void showOpenVip(final Context context, @StringRes int content) {
        new MJDialogDefaultControl.Builder(context).content(content)
                .negativeText(R.string.action_cancel).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                dialog.dismiss();
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_MEMBER_BLOCKING, "1");
            }

        }).positiveText(R.string.scene_open_vip_).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                dialog.dismiss();
                MemberUtils.startMemberOrderActivity(context, 3);
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_MEMBER_BLOCKING, "0");
            }
        }).build().show();
    }
}
