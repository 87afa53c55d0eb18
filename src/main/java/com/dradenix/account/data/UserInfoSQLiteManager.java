/*
 * Keeps each user's profile in a SQLite table keyed by sns id. The profile is stored as Gson JSON
 * in one column, and the background URL and city id each have a column of their own. Most setters
 * read the whole profile, change one field and save all of it back. The two column setters write
 * only their column, after making sure a row exists. A read with no stored row falls back to the
 * signed-in user, and a save of that user is passed on to AccountProvider.
 */
package com.dradenix.account.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The users' profiles kept on the device, by sns id. Changes to the signed-in user's profile go
 * to AccountProvider as well, so both hold the same user.
 */
public class UserInfoSQLiteManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "user_info.db";
    private static final String TABLE = "user_info";
    private static final String COL_SNS_ID = "sns_id";
    private static final String COL_INFO = "info";
    private static final String COL_BACKGROUND = "background_url";
    private static final String COL_CITY_ID = "city_id";

    /**
     * Set once by getInstance; volatile so the double-checked locking there cannot hand out a
     * half-built instance.
     */
    private static volatile UserInfoSQLiteManager instance;
    private final Gson gson = new Gson();

    private UserInfoSQLiteManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static UserInfoSQLiteManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserInfoSQLiteManager.class) {
                if (instance == null) {
                    // The static instance keeps only the application context, so it holds on to no
                    // activity.
                    instance = new UserInfoSQLiteManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sns_id is the primary key, so the table holds at most one row per user; the other three
        // columns may be null.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_SNS_ID + " TEXT PRIMARY KEY, " + COL_INFO + " TEXT, "
                + COL_BACKGROUND + " TEXT, " + COL_CITY_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored profile; for the signed-in user with none stored, the one AccountProvider holds.
     */
    public synchronized UserInfo getUserInfoBySnsId(String snsId) {
        if (TextUtils.isEmpty(snsId)) {
            return null;
        }
        // Only the JSON column is read, so background_url and city_id are never part of the
        // returned profile. try-with-resources closes the cursor on every path, including the
        // early return.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COL_INFO}, COL_SNS_ID + " = ?",
                new String[]{snsId}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return gson.fromJson(cursor.getString(0), UserInfo.class);
            }
        }
        // With no row, the signed-in user's profile is returned only when its sns id matches. A
        // user who signed in but was never saved is still found here.
        UserInfo current = AccountProvider.getInstance().getCurrentUserInfo();
        return current != null && snsId.equals(current.sns_id) ? current : null;
    }

    public synchronized boolean saveUserInfo(UserInfo user) {
        if (user == null || TextUtils.isEmpty(user.sns_id)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COL_SNS_ID, user.sns_id);
        values.put(COL_INFO, gson.toJson(user));
        SQLiteDatabase db = getWritableDatabase();
        // This updates first and inserts only if no row matched. A matching update writes only
        // sns_id and info, so the stored background_url and city_id stay as they were; an insert
        // leaves them null.
        int updated = db.update(TABLE, values, COL_SNS_ID + " = ?", new String[]{user.sns_id});
        boolean saved = updated > 0 || db.insert(TABLE, null, values) != -1;
        // Other users' profiles are saved only to the table; AccountProvider hears only about the
        // signed-in sns id.
        if (saved && user.sns_id.equals(AccountProvider.getInstance().getSnsId())) {
            AccountProvider.getInstance().updateUserInfo(user);
        }
        return saved;
    }

    /**
     * True when the delete ran; a profile that wasn't there counts as deleted.
     */
    public synchronized boolean deleteUserInfoBySnsId(String snsId) {
        getWritableDatabase().delete(TABLE, COL_SNS_ID + " = ?", new String[]{snsId});
        return true;
    }

    /**
     * Each setter like this one reads the full profile, changes one field and saves it back. It
     * returns false when no profile is found or the save fails.
     */
    public boolean updateNickBySnsId(String snsId, String nick) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.nick = nick;
        return saveUserInfo(user);
    }

    public boolean updateFaceBySnsId(String snsId, String face) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.face = face;
        return saveUserInfo(user);
    }

    public boolean updateSexBySnsId(String snsId, String sex) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.sex = sex;
        return saveUserInfo(user);
    }

    public boolean updateBirthBySnsId(String snsId, String birth) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.birth = birth;
        return saveUserInfo(user);
    }

    public boolean updateSignBySnsId(String snsId, String sign) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.sign = sign;
        return saveUserInfo(user);
    }

    public boolean updateCityIdBySnsId(String snsId, String cityId) {
        return updateColumn(snsId, COL_CITY_ID, cityId);
    }

    public boolean updateCityNameBySnsId(String snsId, String cityName) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.city = cityName;
        return saveUserInfo(user);
    }

    public boolean updateConstelBySnsId(String snsId, int constelId, String constelName) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.constel = new UserInfo.Constel();
        user.constel.id = constelId;
        user.constel.name = constelName;
        return saveUserInfo(user);
    }

    /** Sets the bound Sina Weibo account (null when unbound). */
    public boolean updateSinaStatusBySnsId(String snsId, UserInfo.SocialBean bean) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.sina = bean;
        return saveUserInfo(user);
    }

    /** Sets the bound WeChat account (null when unbound). */
    public boolean updateWechatStatusBySnsId(String snsId, UserInfo.SocialBean bean) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.wechat = bean;
        return saveUserInfo(user);
    }

    /** Sets the bound QQ account (null when unbound). */
    public boolean updateQQStatusBySnsId(String snsId, UserInfo.SocialBean bean) {
        UserInfo user = getUserInfoBySnsId(snsId);
        if (user == null) {
            return false;
        }
        user.qq = bean;
        return saveUserInfo(user);
    }

    public boolean updateBackgroundUrlBySnsId(String snsId, String url) {
        return updateColumn(snsId, COL_BACKGROUND, url);
    }

    /**
     * Sets a column of a stored profile; the signed-in user's profile is stored first if needed.
     */
    private synchronized boolean updateColumn(String snsId, String column, String value) {
        UserInfo user = getUserInfoBySnsId(snsId);
        // Saving first makes sure a row exists, for example for a signed-in user found only
        // through AccountProvider. Without this, the update below would match no row and return
        // false.
        if (user == null || !saveUserInfo(user)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        // True only when a row changed, which after the save above is the usual case.
        return getWritableDatabase().update(TABLE, values, COL_SNS_ID + " = ?", new String[]{snsId}) > 0;
    }
}
