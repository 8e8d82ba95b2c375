/*
 * Static string get and put that go through the PreferenceStore singleton, so they read and write
 * the same default preferences with its apply-based writes.
 */
package org.dorronix.lib.utils;

import android.content.Context;

/**
 * Static access to the same preferences as PreferenceStore.
 */
public class SharedPrefUtils {

    public static String getString(Context context, String key, String def) {
        return PreferenceStore.getInstance(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceStore.getInstance(context).putString(key, value);
    }
}
