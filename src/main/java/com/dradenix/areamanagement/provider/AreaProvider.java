/*
 * ContentProvider over one SQLite table of cities. An address with a second path segment narrows
 * each query, update and delete to one city: its row condition is placed before the caller's
 * selection, and its arguments before the caller's arguments. Every successful write sends a
 * change notice through ProConfig, marked reload-all unless it touched one known city.
 */
package com.dradenix.areamanagement.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores the user's cities (followed, location, footsteps) for every process of the app, in the
 * table "area". Each change is announced under ProConfig's notice addresses.
 */
public class AreaProvider extends ContentProvider {
	private static final String TABLE = "area";
	private DbHelper mDbHelper;

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "mj_area.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_id INTEGER,"
					+ " city_name TEXT, street_name TEXT, city_index INTEGER DEFAULT 0, is_location INTEGER DEFAULT 0,"
					+ " timestamp TEXT, is_footstep INTEGER DEFAULT 0, label TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mDbHelper = new DbHelper(getContext());
		return true;
	}

	/** The row condition a one-city address adds, with its arguments; null for the all-cities address. */
	private static String[] rowOf(Uri uri) {
		// Notice addresses carry more segments, but only the second one, the cache key, is read; a
		// non-numeric key yields null and so selects the whole table.
		AreaInfo info = uri.getPathSegments().size() >= 2 ? ProConfig.AreaColumn.getSimpleInfo(uri) : null;
		if (info == null) {
			return null;
		}
		// The location city is matched by its flag alone. Other cities need the flag cleared and
		// the city id, so a followed city and the location city with the same id stay apart.
		return info.isLocation ? new String[]{"is_location = ?", "1"}
				: new String[]{"is_location = ? AND city_id = ?", "0", String.valueOf(info.cityId)};
	}

	private static String where(String[] row, String selection) {
		if (row == null) {
			return TextUtils.isEmpty(selection) ? null : selection;
		}
		// The parentheses keep an OR in the caller's selection from escaping the row condition.
		return TextUtils.isEmpty(selection) ? row[0] : "(" + row[0] + ") AND (" + selection + ")";
	}

	private static String[] args(String[] row, String[] selectionArgs) {
		List<String> all = new ArrayList<>();
		if (row != null) {
			// Row arguments go first to match the placeholder order. For example, area/101 with
			// selection "label = ?" and args "home" gives placeholders for is_location, city_id
			// and label, filled with 0, 101 and home.
			all.addAll(Arrays.asList(row).subList(1, row.length));
		}
		if (selectionArgs != null) {
			all.addAll(Arrays.asList(selectionArgs));
		}
		return all.isEmpty() ? null : all.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] row = rowOf(uri);
		return mDbHelper.getReadableDatabase().query(TABLE, projection, where(row, selection), args(row, selectionArgs),
				null, null, TextUtils.isEmpty(sortOrder) ? "is_location DESC, city_index ASC" : sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mDbHelper.getWritableDatabase().insert(TABLE, null, values);
		if (id < 0) {
			return null;
		}
		// The address is ignored; the key comes from the inserted values, and a missing city_id
		// counts as 0.
		int key = AreaInfo.getCacheKey(values.getAsInteger("city_id") == null ? 0 : values.getAsInteger("city_id"),
				values.getAsInteger("is_location") != null && values.getAsInteger("is_location") != 0);
		notifyChange(key, false);
		return ProConfig.AreaColumn.getUriForAll(getContext()).buildUpon().appendPath(String.valueOf(key)).build();
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				// A row that fails to insert is skipped, not rolled back; the other rows still
				// commit together.
				if (db.insert(TABLE, null, value) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (count > 0) {
			notifyChange(0, true);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] row = rowOf(uri);
		int count = mDbHelper.getWritableDatabase().delete(TABLE, where(row, selection), args(row, selectionArgs));
		if (count > 0) {
			AreaInfo info = ProConfig.AreaColumn.getSimpleInfo(uri);
			// Deletes always ask for a full reload, even when they remove one city.
			notifyChange(info == null ? 0 : info.getCacheKey(), true);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] row = rowOf(uri);
		int count = mDbHelper.getWritableDatabase().update(TABLE, values, where(row, selection), args(row, selectionArgs));
		if (count > 0) {
			AreaInfo info = ProConfig.AreaColumn.getSimpleInfo(uri);
			// An update of one named city notifies only that city; a table-wide update asks for a
			// full reload.
			notifyChange(info == null ? 0 : info.getCacheKey(), info == null);
		}
		return count;
	}

	private void notifyChange(int key, boolean reloadAll) {
		getContext().getContentResolver().notifyChange(ProConfig.AreaColumn.getNotifyUri(getContext(), key, reloadAll), null);
	}
}
