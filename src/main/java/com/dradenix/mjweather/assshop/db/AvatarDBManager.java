/*
 * Keeps a local SQLite table of downloaded avatars, one row per avatar id holding its prefix,
 * name, type and voice id. Each insert opens the database through a fresh helper and closes it
 * when done.
 */
package com.dradenix.mjweather.assshop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.tool.AppDelegate;

/** The avatars downloaded to the device, one row an avatar id. */
public class AvatarDBManager {
    private static final String TABLE = "downloaded_avatar";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The database file is avatar_shop.db at schema version 1; onUpgrade does nothing, so
            // raising the version keeps the existing table as it is.
            super(context, "avatar_shop.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, prefix TEXT, name TEXT, type INTEGER, voice_id INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Records the avatar as downloaded, replacing an earlier row of the same id. */
    public void ReInsertNewAvatar(AvatarInfo info) {
        if (info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put("prefix", info.prefix);
        values.put("name", info.avatarName);
        values.put("type", info.type);
        values.put("voice_id", info.voiceId);
        try (SQLiteDatabase db = new Helper(AppDelegate.getAppContext()).getWritableDatabase()) {
            // CONFLICT_REPLACE on the id primary key drops the earlier row and writes this one, so
            // downloading avatar 7 twice leaves a single row for 7.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
