/*
 * Wraps the application's default SharedPreferences in a lazily made singleton with typed getters
 * and setters. Each getter returns the given default when the key is absent; each put or remove
 * commits one edit with apply, which writes to disk asynchronously while later reads in the same
 * process already see the new value.
 */
package org.dorronix.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences file of the application.
 */
public class PreferenceStore {
    private static PreferenceStore instance;

    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's stops the static field from
            // holding on to a short-lived activity.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
