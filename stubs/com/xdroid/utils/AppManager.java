// Stand-in for the com.xdroid library class AppManager (not served by any registry), written
// from the project's callers: a stack of the app's open activities.
package com.xdroid.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> stack = new ArrayList<Activity>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i);
            if (a == activity || a.isDestroyed()) {
                stack.remove(i);
            }
        }
        stack.add(activity);
    }

    /** Finishes the topmost activity still open; activities already closed by finish() are dropped first. */
    public void killTopActivity() {
        while (!stack.isEmpty()) {
            Activity top = stack.remove(stack.size() - 1);
            if (!top.isFinishing() && !top.isDestroyed()) {
                top.finish();
                return;
            }
        }
    }

    public void AppExit(Context context) {
        while (!stack.isEmpty()) {
            Activity activity = stack.remove(stack.size() - 1);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        Process.killProcess(Process.myPid());
    }
}
