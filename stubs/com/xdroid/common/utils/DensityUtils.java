// Stand-in for the com.xdroid library class DensityUtils (not served by any registry), written from the
// project's callers.
package com.xdroid.common.utils;

import android.app.Activity;

public class DensityUtils {

    /** Screen width in pixels. */
    public static int getScreenW(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
