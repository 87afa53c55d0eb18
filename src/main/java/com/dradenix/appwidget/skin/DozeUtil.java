package com.dradenix.appwidget.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dradenix.appwidget.R;
import com.dradenix.tool.log.MJLogger;

/**
 * Doze (battery optimisation) stops the per-minute updates that a drawn widget skin's clock needs.
 * Before such a skin is applied the user is offered the system setting that exempts the app.
 */
public class DozeUtil {

    public interface UserSettingListener {
        void userSettled();
    }

    /**
     * True for a drawn skin (any but the original "org" view skins) while the app is not exempt
     * from battery optimisation.
     */
    public static boolean needDozeNotice(Context context, String skinName) {
        if (skinName == null || skinName.toLowerCase().contains("org")) {
            return false;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && !power.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Offers the battery optimisation setting; the listener hears when the user has chosen. */
    public static void showDozeNotice(final Activity activity, final UserSettingListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.widget_doze_notice)
                .setPositiveButton(R.string.widget_doze_setting, (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                    } catch (Exception e) {
                        MJLogger.e("DozeUtil", e);
                    }
                    listener.userSettled();
                })
                .setNegativeButton(R.string.widget_doze_later, (dialog, which) -> listener.userSettled())
                .setCancelable(false)
                .show();
    }
}
