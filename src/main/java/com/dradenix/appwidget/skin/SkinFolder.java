package com.dradenix.appwidget.skin;

import android.content.Context;

import java.io.File;

/** Where a drawn skin lives: its files under files/skin/<id> (read by SkinManager), its caches under cache/skin/<id>. */
public class SkinFolder {

    public static File getSkinFolderByID(Context context, String skinId) {
        return new File(context.getFilesDir(), "skin/" + skinId);
    }

    public static File getSkinCachesByID(Context context, String skinId) {
        return new File(context.getCacheDir(), "skin/" + skinId);
    }
}
