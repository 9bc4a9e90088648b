// Stand-in for the com.xdroid library class UIKit (not served by any registry), written from the
// project's callers.
package com.xdroid.utils;

import android.os.Handler;
import android.os.Looper;

public class UIKit {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Queues the task on the main thread, to run after the current message. */
    public static void runOnMainThreadAsync(Runnable task) {
        MAIN.post(task);
    }
}
