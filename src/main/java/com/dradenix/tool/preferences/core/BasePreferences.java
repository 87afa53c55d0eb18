/*
 * Wraps one SharedPreferences file in typed getters and setters keyed by IPreferKey names, plus a
 * few raw-String overloads and lists stored as Gson JSON text. Every read goes through
 * getPreferences and every write through save; these are the two hooks a subclass overrides to
 * change which instance is read and how edits are stored. Writers are synchronized and reuse one
 * cached Editor while the cached file is in use. A type mismatch on read returns the caller's
 * default instead of throwing.
 */
package com.dradenix.tool.preferences.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file named by {@link #getPreferenceName()} and opened with
 * {@link #getFileMode()}; values are stored under {@link IPreferKey#name()}. A getter returns the
 * default it is given when nothing (or a value of another type) is stored. Writes are applied
 * asynchronously.
 */
public abstract class BasePreferences {

    protected final Context mContext;
    protected SharedPreferences mPref;
    protected SharedPreferences.Editor mEditor;

    public BasePreferences(Context context) {
        this(context, 0);
    }

    protected BasePreferences(Context context, int extraMode) {
        // Keeps the application context when there is one, so this object doesn't hold a
        // shorter-lived context such as an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // getPreferenceName and getFileMode run inside the constructor, before subclass fields are
        // set, so they must not depend on subclass state. extraMode is OR-ed into the mode.
        mPref = mContext.getSharedPreferences(getPreferenceName(), getFileMode() | extraMode);
        // One Editor, reused for every write to mPref; all setters share it.
        mEditor = mPref.edit();
    }

    public abstract String getPreferenceName();

    public abstract int getFileMode();

    /** The file to read; subclasses may open it afresh. */
    protected SharedPreferences getPreferences() {
        return mPref;
    }

    /** Saves an edit. */
    protected void save(SharedPreferences.Editor editor) {
        editor.apply();
    }

    private SharedPreferences.Editor editor() {
        SharedPreferences prefs = getPreferences();
        // When a subclass returns an instance other than mPref, a fresh Editor is made for it, so
        // the edit lands in that instance and not in the cached one.
        return prefs == mPref ? mEditor : prefs.edit();
    }

    public boolean getBoolean(IPreferKey key, boolean defValue) {
        try {
            return getPreferences().getBoolean(key.name(), defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public int getInt(IPreferKey key, int defValue) {
        try {
            return getPreferences().getInt(key.name(), defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public long getLong(IPreferKey key, long defValue) {
        try {
            return getPreferences().getLong(key.name(), defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public float getFloat(IPreferKey key, float defValue) {
        try {
            return getPreferences().getFloat(key.name(), defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public String getString(IPreferKey key, String defValue) {
        try {
            return getPreferences().getString(key.name(), defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Writers synchronize on this object because they share mEditor; readers are not synchronized.
     */
    public synchronized void setBoolean(IPreferKey key, boolean value) {
        save(editor().putBoolean(key.name(), value));
    }

    public synchronized void setInt(IPreferKey key, int value) {
        save(editor().putInt(key.name(), value));
    }

    public synchronized void setLong(IPreferKey key, long value) {
        save(editor().putLong(key.name(), value));
    }

    public synchronized void setFloat(IPreferKey key, float value) {
        save(editor().putFloat(key.name(), value));
    }

    public synchronized void setString(IPreferKey key, String value) {
        save(editor().putString(key.name(), value));
    }

    public void set(IPreferKey key, int value) {
        setInt(key, value);
    }

    public void set(IPreferKey key, float value) {
        setFloat(key, value);
    }

    /** The listener hears every later change of this file. */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The listener is attached to whichever instance getPreferences returns at this moment.
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public String getString(String key, String defValue) {
        try {
            return getPreferences().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        try {
            return getPreferences().getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public synchronized void setString(String key, String value) {
        save(editor().putString(key, value));
    }

    /**
     * A list stored as a JSON array under key; defValue is the JSON read when nothing is stored.
     * Numbers come back as Number (Double). An empty or unreadable value gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public <T> java.util.List<T> getList(IPreferKey key, String defValue) {
        String json = getString(key, defValue);
        if (json == null || json.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        try {
            // Elements are not converted to T, so a mismatched cast fails only later, where an
            // element is used.
            java.util.List<T> list = new com.google.gson.Gson().fromJson(json, java.util.List.class);
            // The JSON text null parses to a null list, which becomes an empty one.
            return list != null ? list : new java.util.ArrayList<>();
        } catch (RuntimeException e) {
            return new java.util.ArrayList<>();
        }
    }

    /** Stores list as a JSON array under key. */
    public synchronized void setList(IPreferKey key, java.util.List<?> list) {
        // A null list is stored as the text null, which getList reads back as an empty list.
        setString(key, new com.google.gson.Gson().toJson(list));
    }

    public boolean contains(IPreferKey key) {
        return getPreferences().contains(key.name());
    }

    public synchronized void remove(IPreferKey key) {
        save(editor().remove(key.name()));
    }

    public synchronized void clear() {
        // Clears the whole file, including keys written through the raw-String overloads.
        save(editor().clear());
    }
}
