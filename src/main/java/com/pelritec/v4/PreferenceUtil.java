/*
 * Reads and writes strings and booleans in the private "userinfo" preferences file, fetching it
 * from the given context on every call. Writes use apply(), so they return at once and are saved
 * to disk asynchronously, while a read right after in the same process already sees the new value;
 * put is a plain alias of putString.
 */
package com.pelritec.v4;

import android.content.Context;
import android.content.SharedPreferences;

/** Values the SDK keeps between runs (last user name, token), in the same "userinfo" file SGGameProxy writes. */
public class PreferenceUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
