// Stand-in for xUtils 2.x LogUtils (library not served by any registry; written from the project's callers).
package com.lidroid.xutils.util;

import android.util.Log;

/** Logs through android.util.Log, tagged with the calling class's simple name. */
public class LogUtils {

    public static void i(String msg) {
        Log.i(tag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    private static String tag() {
        String name = new Throwable().getStackTrace()[2].getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }
}
