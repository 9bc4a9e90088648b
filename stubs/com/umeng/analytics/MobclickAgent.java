// Stand-in for the Umeng analytics MobclickAgent (an analytics service, not rebuilt; the served 6.0.1
// lacks updateOnlineConfig). It only lets the project's calls run: nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }
}
