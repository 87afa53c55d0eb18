/*
 * Keeps a record of each downloaded scene theme in one SQLite table through SceneDatabaseHelperV2,
 * and reads each theme's config md5 back from the JSON files in its folder. Each write opens the
 * writable database, runs one insert, update or delete, and closes the helper in finally. All
 * reads go through query(), which closes the helper the same way. Records round-trip through
 * values() and query(): times go in as decimal text and come back through parseLong, and a bad
 * value becomes 0. A theme counts as downloaded exactly when it has a row, so every record that
 * query() returns is marked downloaded.
 */
package com.dradenix.weathersence.theme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.dradenix.entity.ChildList;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The downloaded scene themes (table local_scene of SceneDatabaseHelperV2) and their files. */
public class LocalSceneDAO {
    /**
     * Shared by every method and closed after each operation, so each call opens the database
     * again.
     */
    private final SceneDatabaseHelperV2 helper;

    public LocalSceneDAO(Context context) {
        helper = new SceneDatabaseHelperV2(context);
    }

    /**
     * The md5 of the theme's config: its config JSON is stored as <md5>.json in the theme folder,
     * the md5 being that of the file; the newest such file counts. Empty when there is none.
     */
    public String getThemeConfig(String themeId) {
        // listFiles gives null when the folder is missing or cannot be read; the filter keeps only
        // names ending in ".json".
        File[] files = new File(FilePathUtil.getDirWeatherbg(), themeId).listFiles((dir, name) -> name.endsWith(".json"));
        String md5 = "";
        // Starting at Long.MIN_VALUE lets the first matching file win whatever its timestamp.
        long newest = Long.MIN_VALUE;
        if (files != null) {
            for (File file : files) {
                // Strips the suffix, so "abc.json" gives "abc".
                String name = file.getName().substring(0, file.getName().length() - ".json".length());
                // A file counts only when its content hashes to its own name (case ignored) and it
                // is newer than the last match. A file whose content does not match its name is
                // skipped.
                if (file.lastModified() > newest && name.equalsIgnoreCase(MD5Util.encryptToMD5(file))) {
                    newest = file.lastModified();
                    md5 = name;
                }
            }
        }
        return md5;
    }

    @Nullable
    public ChildList getSceneById(String themeId) {
        // Only the first matching row is used; null means the theme has no record.
        List<ChildList> list = query("themeId = ?", new String[]{themeId});
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean isDownload(String themeId) {
        // Runs a full query, including the disk reads in getThemeConfig, just to test for a row.
        return getSceneById(themeId) != null;
    }

    public List<ChildList> getDownLoadedSceneList() {
        return query(null, null);
    }

    public void insert(ChildList scene) {
        try {
            // With CONFLICT_REPLACE, a row that clashes on a unique constraint is replaced instead
            // of making the insert fail.
            helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values(scene), SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }

    /** Updates the record of a downloaded theme; a theme not downloaded stays unrecorded. */
    public void updateLocalScene(ChildList scene) {
        try {
            // values() writes every column, so a field that is null in scene overwrites the stored
            // value with null.
            helper.getWritableDatabase().update(TABLE, values(scene), "themeId = ?", new String[]{scene.themeId});
        } finally {
            helper.close();
        }
    }

    /** Sets the free time of a downloaded theme; a theme not downloaded stays unrecorded. */
    public void updateVipTime(SceneTimeUpdate update) {
        // Nothing is written when there is no theme id to match.
        if (update == null || update.themeId == null) {
            return;
        }
        ContentValues v = new ContentValues();
        // Stored as decimal text, the same format values() uses and parseLong reads back.
        v.put("beginTime", String.valueOf(update.beginTime));
        v.put("endTime", String.valueOf(update.endTime));
        try {
            helper.getWritableDatabase().update(TABLE, v, "themeId = ?", new String[]{update.themeId});
        } finally {
            helper.close();
        }
    }

    public void deleteScene(String themeId) {
        try {
            // Removes only the row; the theme's files on disk are not touched here.
            helper.getWritableDatabase().delete(TABLE, "themeId = ?", new String[]{themeId});
        } finally {
            helper.close();
        }
    }

    private static final String TABLE = "local_scene";

    /**
     * The Java field lableType goes to the column "labelType", while "lable" keeps its spelling;
     * query() reads the same names. packageMd5 and isDownloaded are not stored.
     */
    private static ContentValues values(ChildList scene) {
        ContentValues v = new ContentValues();
        v.put("themeId", scene.themeId);
        v.put("backGroundName", scene.backGroundName);
        v.put("className", scene.className);
        v.put("lable", scene.lable);
        v.put("lableColor", scene.lableColor);
        v.put("cover", scene.cover);
        v.put("beginTime", String.valueOf(scene.beginTime));
        v.put("endTime", String.valueOf(scene.endTime));
        v.put("packageUrl", scene.packageUrl);
        v.put("lastPackageUrl", scene.lastPackageUrl);
        v.put("packageZip", scene.packageZip);
        v.put("labelType", scene.lableType);
        v.put("classType", scene.classType);
        v.put("downloadIsVip", scene.downloadIsVip);
        v.put("backGroundId", scene.backGroundId);
        return v;
    }

    /** The records; each theme's config md5 is read back from its folder (the table keeps none). */
    private List<ChildList> query(@Nullable String selection, @Nullable String[] args) {
        List<ChildList> list = new ArrayList<>();
        // Try-with-resources closes the cursor. A null column list selects all columns, and
        // getColumnIndexOrThrow throws if a column is absent.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                ChildList scene = new ChildList();
                scene.themeId = c.getString(c.getColumnIndexOrThrow("themeId"));
                scene.backGroundName = c.getString(c.getColumnIndexOrThrow("backGroundName"));
                scene.className = c.getString(c.getColumnIndexOrThrow("className"));
                scene.lable = c.getString(c.getColumnIndexOrThrow("lable"));
                scene.lableColor = c.getString(c.getColumnIndexOrThrow("lableColor"));
                scene.cover = c.getString(c.getColumnIndexOrThrow("cover"));
                // A null or non-numeric time column becomes 0.
                scene.beginTime = parseLong(c.getString(c.getColumnIndexOrThrow("beginTime")));
                scene.endTime = parseLong(c.getString(c.getColumnIndexOrThrow("endTime")));
                scene.packageUrl = c.getString(c.getColumnIndexOrThrow("packageUrl"));
                scene.lastPackageUrl = c.getString(c.getColumnIndexOrThrow("lastPackageUrl"));
                scene.packageZip = c.getString(c.getColumnIndexOrThrow("packageZip"));
                scene.lableType = c.getInt(c.getColumnIndexOrThrow("labelType"));
                scene.classType = c.getInt(c.getColumnIndexOrThrow("classType"));
                scene.downloadIsVip = c.getInt(c.getColumnIndexOrThrow("downloadIsVip"));
                scene.backGroundId = c.getInt(c.getColumnIndexOrThrow("backGroundId"));
                // Hits the disk once per row; gives an empty string when no config file matches
                // its name.
                scene.packageMd5 = getThemeConfig(scene.themeId);
                scene.isDownloaded = true;
                list.add(scene);
            }
        } finally {
            helper.close();
        }
        return list;
    }

    /**
     * For example, "12345" gives 12345, while "abc" and null both give 0.
     */
    private static long parseLong(@Nullable String text) {
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
