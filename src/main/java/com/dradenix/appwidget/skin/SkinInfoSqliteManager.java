/*
 * Caches each parsed skin as JSON in one SQLite table keyed by prefix, resolution and size,
 * through a single process-wide instance built on the application context. Writes replace a row
 * with the same key, lookups match the whole key or part of it, and every public method is
 * synchronized on the instance so calls from different threads do not interleave.
 */
package com.dradenix.appwidget.skin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.AppDelegate;

/**
 * The parsed skins, kept as JSON one row per skin (prefix), resolution and widget size, so a skin's
 * property files are read only once.
 */
public class SkinInfoSqliteManager extends SQLiteOpenHelper {
    private static final String TABLE = "widget_skin";
    /**
     * Created lazily by getInstance on the application context, so no activity is held.
     */
    private static SkinInfoSqliteManager sInstance;

    private SkinInfoSqliteManager(Context context) {
        super(context, "widget_skin.db", null, 1);
    }

    public static synchronized SkinInfoSqliteManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkinInfoSqliteManager(AppDelegate.getAppContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key makes (prefix, resolution, size) unique, which lets
        // saveSkinInfo replace a row instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + TABLE + " (prefix TEXT, resolution TEXT, size TEXT, info TEXT, "
                + "PRIMARY KEY (prefix, resolution, size))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean isExistThisWidget(String prefix, String resolution) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"size"}, "prefix = ? AND resolution = ?",
                new String[]{prefix, resolution}, null, null, null)) {
            // True when any size of the skin is kept for this resolution.
            return cursor.moveToFirst();
        }
    }

    public synchronized void saveSkinInfo(String resolution, EWidgetSize size, String info, String prefix) {
        ContentValues values = new ContentValues();
        values.put("prefix", prefix);
        values.put("resolution", resolution);
        // The size is stored as String.valueOf(size), and every lookup converts the size the same
        // way so the keys match.
        values.put("size", String.valueOf(size));
        values.put("info", info);
        // Saving the same skin, resolution and size again overwrites its JSON rather than adding a
        // row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The kept JSON of every skin for the size and resolution. */
    public synchronized java.util.List<String> findSKinByEWidgetSize(String resolution, EWidgetSize size) {
        java.util.List<String> list = new java.util.ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"info"}, "resolution = ? AND size = ?",
                new String[]{resolution, String.valueOf(size)}, null, null, null)) {
            // Rows come in no set order, since the query gives no ordering.
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    /** The kept JSON of the skin for the size, null when none is kept. */
    public synchronized String getSkinInfo(String prefix, String resolution, EWidgetSize size) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"info"}, "prefix = ? AND resolution = ? AND size = ?",
                new String[]{prefix, resolution, String.valueOf(size)}, null, null, null)) {
            // At most one row can match, as the three columns form the key.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Forgets every kept size of the skin (its prefix). */
    public synchronized void deleteByWidgetName(String prefix) {
        getWritableDatabase().delete(TABLE, "prefix = ?", new String[]{prefix});
    }
}
