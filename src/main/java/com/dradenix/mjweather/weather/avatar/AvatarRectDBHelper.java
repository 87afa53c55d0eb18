/*
 * Opens the local database avatar_rect.db at version 1 and creates its AVATAR_RECT table. The
 * table is keyed by md5 and holds one row per image with the four edges of its area.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the table AVATAR_RECT: each avatar image's (by md5) cropped drawing area.
 */
public class AvatarRectDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "avatar_rect.db";
    private static final int DB_VERSION = 1;

    public AvatarRectDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS AVATAR_RECT (md5 TEXT PRIMARY KEY, left INTEGER, top INTEGER, right INTEGER, bottom INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored area is lost before the table is
        // created empty again.
        db.execSQL("DROP TABLE IF EXISTS AVATAR_RECT");
        onCreate(db);
    }
}
