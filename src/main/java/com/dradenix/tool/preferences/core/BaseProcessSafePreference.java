package com.dradenix.tool.preferences.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preference file that other processes of the app (widgets, push) write too. With
 * multiProcess, the file is opened in MODE_MULTI_PROCESS and asked for afresh on each read, so
 * values written by another process are seen, and writes are committed at once.
 */
public abstract class BaseProcessSafePreference extends BasePreferences {

    private final boolean mMultiProcess;

    public BaseProcessSafePreference(Context context, boolean multiProcess) {
        super(context, multiProcess ? Context.MODE_MULTI_PROCESS : 0);
        mMultiProcess = multiProcess;
    }

    @Override
    protected SharedPreferences getPreferences() {
        if (!mMultiProcess) {
            return mPref;
        }
        return mContext.getSharedPreferences(getPreferenceName(), getFileMode() | Context.MODE_MULTI_PROCESS);
    }

    @Override
    protected void save(SharedPreferences.Editor editor) {
        if (mMultiProcess) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
