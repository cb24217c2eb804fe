// Stands in for AppUpdate (com.azhon.appupdate.manager.DownloadManager), not served. download() fetches the apk
// URL over HTTP on a background thread into <download path>/<apk name> (continuing a partial file with a Range
// request when breakpoint download is on), shows the progress in a notification when asked, and then opens the
// system's install screen for it when asked (through ApkProvider).
package com.azhon.appupdate.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.azhon.appupdate.ApkProvider;
import com.azhon.appupdate.config.UpdateConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL = "appUpdate";
    private static final int NOTIFY_ID = 1011;
    private static DownloadManager instance;

    private final Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;
    private String downloadPath;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private volatile boolean downloading;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    /** Starts the download unless one is running; the file is downloadPath/apkName. */
    public synchronized void download() {
        if (downloading || apkUrl == null || apkName == null || downloadPath == null) {
            log("nothing to download: url=" + apkUrl + " name=" + apkName + " path=" + downloadPath);
            return;
        }
        downloading = true;
        final File apk = new File(downloadPath, apkName);
        final String url = apkUrl;
        final UpdateConfiguration config = configuration;
        // Runs on a plain thread here, whereas AppUpdate does the download in its own
        // DownloadService.
        new Thread(() -> {
            try {
                fetch(url, apk, config);
                notifyProgress(config, 100, "下载完成");
                if (config.isJumpInstallPage()) {
                    install(apk);
                }
            } catch (IOException e) {
                log("download failed: " + e);
                notifyProgress(config, -1, "下载失败");
            } finally {
                downloading = false;
            }
        }, "appupdate-download").start();
    }

    private void fetch(String url, File apk, UpdateConfiguration config) throws IOException {
        File dir = apk.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long have = config.isBreakpointDownload() && apk.exists() ? apk.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (have > 0) {
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code == 416 && have > 0) {
                log("already downloaded: " + apk);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? have : 0;
            long total = connection.getContentLengthLong() < 0 ? -1 : connection.getContentLengthLong() + done;
            int shown = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk, append)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        notifyProgress(config, percent, "正在下载新版本");
                    }
                }
            }
            log("downloaded " + done + " bytes to " + apk);
        } finally {
            connection.disconnect();
        }
    }

    private void notifyProgress(UpdateConfiguration config, int percent, String text) {
        if (!config.isShowNotification()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "应用更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_sys_download)
                .setContentTitle(apkName)
                .setContentText(text)
                .setOnlyAlertOnce(true);
        if (percent >= 0 && percent < 100) {
            builder.setProgress(100, percent, false).setOngoing(true);
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(ApkProvider.uriFor(context, apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            log("no installer: " + e);
        }
    }

    private void log(String message) {
        if (configuration.isEnableLog()) {
            Log.d(TAG, message);
        }
    }
}
