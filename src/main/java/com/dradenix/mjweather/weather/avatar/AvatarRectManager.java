/*
 * Stores and reads back a crop rectangle for each avatar in the AVATAR_RECT SQLite table, keyed by
 * the md5 column. Each save or load opens its own database from the helper. Its finally block
 * closes both the database and the helper, so no connection outlives a single call.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.log.MJLogger;

public class AvatarRectManager {
	
	private AvatarRectDBHelper dbHelper;
	
	AvatarRectManager(Context context){
		dbHelper = new AvatarRectDBHelper(context);
	}
	
	//保存表情资源图片的区域
	boolean saveRect(String avatarName, AdRect rect){
		// A null rectangle is rejected before the database is opened.
		if (rect == null) {
			return false;
		}
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("md5", avatarName);
			values.put("left", rect.left);
			values.put("top", rect.top);
			values.put("right", rect.right);
			values.put("bottom", rect.bottom);
			
			// The write is an upsert: it updates the existing row first and inserts only when no
			// row matched. The insert result -1 is mapped to 0, so a new name gives update 0, then
			// a row id, then result 1 and true.
			int result  = db.update("AVATAR_RECT", values, "md5=?", new String[]{avatarName});
			if (result == 0) {
				result = db.insert("AVATAR_RECT", null, values) != -1 ? 1 : 0;
			}
			if (result != 0) {
				return true;
			}
			return false;
			
		}catch (Exception e) {
			MJLogger.e("AvatarRectManager", e);
		}
		finally {
			try {
				if (db != null) {
					db.close();
				}
				dbHelper.close();
			}catch (Exception e) {
				MJLogger.e("AvatarRectManager", e);
			}
		}
		return false;
	}
		
	
	//加载裁剪的区域
	AdRect loadRect(String avatarMD5){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		AdRect rect = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("AVATAR_RECT", null, "md5=?", new String[]{avatarMD5}, null, null, null);
			// Only the first matching row is read. When no row matches, or the query throws, rect
			// stays null and null is returned.
			if (cursor.moveToFirst()) {
				rect = new AdRect();
				rect.left = cursor.getInt(cursor.getColumnIndex("left"));
				rect.right = cursor.getInt(cursor.getColumnIndex("right"));
				rect.top = cursor.getInt(cursor.getColumnIndex("top"));
				rect.bottom = cursor.getInt(cursor.getColumnIndex("bottom"));
			}
		}catch (Exception e) {
			MJLogger.e("AvatarRectManager", e);
		}finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				
				if (db != null) {
					db.close();
				}
				
				dbHelper.close();
			}catch (Exception e) {
				MJLogger.e("AvatarRectManager", e);
			}
		}
		
		return rect;
	}
}
