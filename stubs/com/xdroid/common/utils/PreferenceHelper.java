// Stand-in for the com.xdroid library class PreferenceHelper (not served by any registry), written from the
// project's callers.
package com.xdroid.common.utils;

import android.content.Context;

public class PreferenceHelper {

    public static boolean readBoolean(Context context, String prefName, String key, boolean defValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void write(Context context, String prefName, String key, boolean value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
