package com.dradenix.mjad.gdt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dradenix.mjad.statistics.AdStatistics;

/**
 * Hears apps being installed or first started (an ad's app download may be one of them) and
 * notes them for the ad statistics.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? "" : data.getSchemeSpecificPart();
        AdStatistics.getInstance().recordRate("", "app_" + intent.getAction(), packageName);
    }
}
