/*
 * Decides for each intent whether to start it at once or to ask first. It resolves the package the
 * intent opens, and starts directly when nothing resolves, the target is this app, or SecurityTool
 * holds a permission less than a day old. Otherwise the intent travels as an extra into this
 * activity, whose dialog records the permission and starts it, or just closes on cancel.
 */
package com.dradenix.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import moji.com.mjweather.R;

/**
 * Opens an intent. One that leads into another app first asks the user, unless the user let that
 * app open within the last day.
 */
public class SecurityDialogActivity extends Activity {

    private static final String EXTRA_TARGET = "security_target";

    public static void open(Context context, Intent intent) {
        open(context, intent, -1);
    }

    /** Opens the intent; from an activity with a request code >= 0, for a result. */
    public static void open(Context context, Intent intent, int requestCode) {
        if (context == null || intent == null) {
            return;
        }
        String target = targetPackage(context, intent);
        Intent start;
        // Example: a maps app allowed 2 hours ago starts at once; one never allowed, or allowed 25
        // hours ago, goes through the dialog.
        if (target == null || target.equals(context.getPackageName()) || SecurityTool.isAllowed(context, target)) {
            start = intent;
        } else {
            // The target Intent is Parcelable, so it rides inside the dialog activity's Intent as
            // an extra.
            start = new Intent(context, SecurityDialogActivity.class).putExtra(EXTRA_TARGET, intent);
        }
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When the dialog comes between, the request code goes to this activity;
        // FLAG_ACTIVITY_FORWARD_RESULT below hands the target's result back to the caller.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(start, requestCode);
        } else {
            context.startActivity(start);
        }
    }

    /** The package the intent opens, or null when nothing on the device takes it. */
    private static String targetPackage(Context context, Intent intent) {
        // resolveActivity returns null when no activity on the device takes the intent.
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        return component == null ? null : component.getPackageName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started without the extra, there is nothing to open, so the activity closes at once.
        final Intent target = getIntent().getParcelableExtra(EXTRA_TARGET);
        if (target == null) {
            finish();
            return;
        }
        // The dismiss listener finishes this activity after either button or a back press, so it
        // never stays on screen empty.
        new AlertDialog.Builder(this)
                .setMessage(R.string.security_open_other_app)
                .setPositiveButton(R.string.security_open, (dialog, which) -> {
                    String pkg = targetPackage(this, target);
                    if (pkg != null) {
                        // Recorded before starting, so another open of the same package within a
                        // day skips the dialog.
                        SecurityTool.allow(this, pkg);
                    }
                    try {
                        startActivity(target.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                    } catch (RuntimeException e) {
                        Log.e("SecurityDialogActivity", "open " + target, e);
                    }
                })
                .setNegativeButton(R.string.security_cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
