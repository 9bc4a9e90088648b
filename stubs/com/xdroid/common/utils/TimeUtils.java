// Stand-in for the com.xdroid library class TimeUtils (not served by any registry), written from the
// project's callers.
package com.xdroid.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTimeInString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
