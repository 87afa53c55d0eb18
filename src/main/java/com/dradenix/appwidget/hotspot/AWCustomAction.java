package com.dradenix.appwidget.hotspot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;

/**
 * What a user-chosen widget hotspot opens, written "package|activity" in mAction; "default" in
 * either part means the spot keeps its own action.
 */
public class AWCustomAction {
    public static final String DEFAULT = "default";

    public final String mAction;

    public AWCustomAction(String action) {
        mAction = action;
    }

    public boolean isDefault() {
        String[] parts = parts();
        return parts == null || DEFAULT.equals(parts[0]) || DEFAULT.equals(parts[1]);
    }

    private String[] parts() {
        if (TextUtils.isEmpty(mAction)) {
            return null;
        }
        String[] parts = mAction.split("\\|", 2);
        return parts.length == 2 ? parts : null;
    }

    /** Opens the chosen activity in a new task; a default or broken action opens nothing. */
    public void doAction(Context context) {
        if (isDefault()) {
            return;
        }
        String[] parts = parts();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(parts[0], parts[1]));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MJLogger.e("AWCustomAction", e);
        }
    }
}
