/*
 * Gathers member-screen utilities in a lazily created singleton: it maps indexes to background
 * drawables and tab labels, checks connectivity and shows a failure tip, checks whether
 * notifications are enabled, and offers a dialog that opens this app's system settings page. No
 * method keeps state between calls; the dialog and settings intent use the context passed in,
 * while the tips use the app context.
 */
package com.dradenix.member.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.member.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.toast.MJTipView;

public class MemberCommonHelper {
    public static final String MEMBER_URL = "https://promo.example/app_webview/vip/service_agmnt.html";

    private static MemberCommonHelper instance;

    /**
     * Created on the first call and returned on every later call.
     */
    public static MemberCommonHelper getInstance() {
        if (instance == null) {
            instance = new MemberCommonHelper();

        }
        return instance;
    }

    /**
     * Indexes 1 to 5 map to green, light green, yellow, orange and red rounded rectangles; any
     * other index, including 0 and negatives, falls back to light green, the same as 2.
     */
    public int getDrawbleBG2R(int index) {
        switch (index) {
            case 1:
                return R.drawable.shape_rectangle_green_r2;
            case 2:
                return R.drawable.shape_rectangle_light_green_r2;
            case 3:
                return R.drawable.shape_rectangle_yellow_r2;
            case 4:
                return R.drawable.shape_rectangle_orange_r2;
            case 5:
                return R.drawable.shape_rectangle_red_r2;
            default:
                return R.drawable.shape_rectangle_light_green_r2;
        }
    }

    /**
     * When offline it shows the failure tip itself before returning false, so callers get the
     * message as a side effect.
     */
    public boolean isNetEnable() {
        if (DeviceTool.isConnected()) {
            return true;
        } else {
            new MJTipView.Builder(AppDelegate.getAppContext())
                    .message(R.string.network_unaviable)
                    .showMode(MJTipView.TipMode.FAIL).show();
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isNotificationEnabled(Context context) {
        // Reports the app-wide notification switch from NotificationManagerCompat.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showOpenNotification(final Context context) {
        // Only the positive button acts, opening the app settings page; the negative callback is
        // empty.
        new MJDialogDefaultControl.Builder(context).title("提示").content("检测到您还没有打开通知是否去打开").positiveText("打开").negativeText("暂不打开").onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
            @Override public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                openAppSettings(context);
            }
        }).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
            @Override public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
            }
        }).show();
    }

    public void showTip(int stringId) {
        new MJTipView.Builder(AppDelegate.getAppContext())
                .message(stringId)
                .showMode(MJTipView.TipMode.WARNING).show();
    }

    // 根据包名打开应用设置界面
    private void openAppSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context, and the "package:"
        // URI built from this app's package name selects its own details page.
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Indexes 0 to 3 give the four labels; any other index returns an empty string.
     */
    public String getTabString(int index) {
        switch (index) {
            case 0:
                return "成人";
            case 1:
                return "老人孩子";
            case 2:
                return "户外工作";
            case 3:
                return "宠物";
            default:
                return "";
        }
    }
}
