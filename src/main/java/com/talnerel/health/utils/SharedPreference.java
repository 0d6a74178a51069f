/*
 * Static helpers over the app's single private preferences file: string, long and boolean values,
 * and a clear of everything. Writes use apply, so they reach memory at once and disk in the
 * background.
 */
package com.talnerel.health.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SharedPreference {

    private static final String PREFS_NAME = "RMNCHAPreferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the saved text, or "" for a key never saved
     */
    public static String getValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void saveValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static long getLongValue(Context context, String key) {
        // Gives 0 for a key that was never saved.
        return getPreferences(context).getLong(key, 0);
    }

    /**
     * Shares its name with the string save; the Java type of value decides which one runs. A key
     * saved here must be read with getLongValue, since SharedPreferences throws ClassCastException
     * on a type mismatch.
     */
    public static void saveValue(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void saveBoolValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void clear(Context context) {
        // Removes every key in the file, not just one setting.
        getPreferences(context).edit().clear().apply();
    }
}
