/*
 * Stores and reads simple values in one private SharedPreferences file, choosing the typed
 * accessor from the runtime type of the value or the default. Booleans and Integers keep their
 * type; any other value is saved as its toString text.
 */
package com.miretix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具，读取类型由默认值决定
 */
public class SPUtil {
    private static final String FILE_NAME = "miretix_sp";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setSP(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Longs, floats and other objects are stored as strings, so reading them back needs a
            // String default; a null value is passed to putString, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply saves in the background, so the call returns before the file is written.
        editor.apply();
    }

    public static Object getSP(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // A default that is neither Boolean nor Integer must be a String or null, since it is cast
        // to String; reading a key with a default of another stored type throws
        // ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
