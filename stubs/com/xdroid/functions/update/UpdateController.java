// Stand-in for the com.xdroid library class UpdateController (not served by any registry),
// written from the project's callers: downloads a new APK with HttpURLConnection, shows the
// progress in a notification built from the given RemoteViews layout, then opens the installer.
package com.xdroid.functions.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateController {
    private static final String CHANNEL = "update";
    private static final int NOTIFY_ID = 0x7570;
    private static final UpdateController INSTANCE = new UpdateController();
    private int layoutRes, rootId, iconId, textId, progressBarId, iconRes;
    private Context context;
    private volatile boolean downloading;

    public static UpdateController getInstance() {
        return INSTANCE;
    }

    public void setNotificationView(int layoutRes, int rootId, int iconId, int textId, int progressBarId) {
        this.layoutRes = layoutRes;
        this.rootId = rootId;
        this.iconId = iconId;
        this.textId = textId;
        this.progressBarId = progressBarId;
    }

    public void init(Context context, int iconRes) {
        this.context = context.getApplicationContext();
        this.iconRes = iconRes;
    }

    /** Starts the download in the background; a second call while one runs is ignored. */
    public void beginDownLoad(final String url) {
        if (downloading) {
            return;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(dir != null ? dir : context.getCacheDir(), "update.apk");
                try {
                    download(url, file);
                    final Intent install = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    showProgress("下载完成，点击安装", 100, false, PendingIntent.getActivity(context, 0, install,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(install);
                        }
                    });
                } catch (Exception e) {
                    file.delete();
                    showProgress("下载失败", 0, false, null);
                } finally {
                    downloading = false;
                }
            }
        }).start();
    }

    private void download(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength(), done = 0;
            int shown = -1;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        showProgress("正在下载 " + percent + "%", percent, true, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Shows the download notification; onTap, when given, opens the installer. */
    private void showProgress(String text, int percent, boolean ongoing, PendingIntent onTap) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutRes);
        views.setImageViewResource(iconId, iconRes);
        views.setTextViewText(textId, text);
        views.setProgressBar(progressBarId, 100, percent, false);
        if (onTap != null) {
            views.setOnClickPendingIntent(rootId, onTap);
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(iconRes).setContent(views).setOnlyAlertOnce(true)
                .setOngoing(ongoing)
                .setAutoCancel(true).setContentIntent(onTap);
        nm.notify(NOTIFY_ID, builder.build());
    }
}
