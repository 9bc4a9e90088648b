// Stand-in for the com.xdroid library class ToastUtils (not served by any registry), written from the
// project's callers.
package com.xdroid.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shown as a plain short toast. */
    public static void showSlideToast(Context context, String message) {
        show(context, message);
    }
}
