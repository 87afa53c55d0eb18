/*
 * One process-wide open helper over table city_times, where each city id holds one text row. Reads
 * return that row and writes replace it whole.
 */
package com.dradenix.areamanagement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Per city, the dates (comma-separated) a city's prompt was shown. */
public class CityTimesDAO extends SQLiteOpenHelper {
	private static final String TABLE = "city_times";
	private static CityTimesDAO sInstance;

	public static synchronized CityTimesDAO getInstance(Context context) {
		if (sInstance == null) {
			// Holding the application context keeps the singleton from pinning an activity; the
			// passed context is used only when that is null.
			sInstance = new CityTimesDAO(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	private CityTimesDAO(Context context) {
		super(context, "mj_city_times.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (city_id TEXT PRIMARY KEY, times TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The stored dates of the city, null when none. */
	public String getCurrentCityTimes(String cityId) {
		// city_id is the primary key, so at most one row comes back; try-with-resources closes the
		// cursor on every path.
		try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"times"}, "city_id = ?",
				new String[]{cityId}, null, null, null)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	public void insertCityTime(String cityId, String times) {
		ContentValues values = new ContentValues();
		values.put("city_id", cityId);
		values.put("times", times);
		// CONFLICT_REPLACE turns an insert for a known city into a replacement of its row, so this
		// also serves as an update.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void upgradeTime(String cityId, String times) {
		insertCityTime(cityId, times);
	}
}
