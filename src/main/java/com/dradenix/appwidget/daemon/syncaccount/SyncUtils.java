package com.dradenix.appwidget.daemon.syncaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.dradenix.tool.log.MJLogger;

/**
 * The app's sync account: one account of the app's own type whose authority syncs by itself every
 * given number of seconds, so the system wakes the app to refresh its widgets.
 */
public class SyncUtils {
    private static final String TAG = "SyncUtils";

    public static String accountType(Context context) {
        return context.getPackageName() + ".account";
    }

    public static String authority(Context context) {
        return context.getPackageName() + ".sync";
    }

    /**
     * Adds the account once and sets its periodic sync; failures (no authenticator on this
     * system) are logged only.
     */
    public static void CreateSyncAccount(Context context, long intervalSeconds) {
        try {
            Account account = new Account(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), accountType(context));
            AccountManager manager = AccountManager.get(context);
            String authority = authority(context);
            if (manager.getAccountsByType(account.type).length == 0) {
                manager.addAccountExplicitly(account, null, null);
            }
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, true);
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), intervalSeconds);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }
}
