package io.lift.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.update.ApkDownloadTask;
import app.update.UpdateManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * Downloads the update APK through the app's proxy (UpdateManager uses it instead of DownloadManager
 * when the proxy is on). Started in the foreground with extras {@code id} (a proxy download id, always
 * below -1), {@code url} (https only) and {@code path} (the APK file). The transfer runs
 * {@link ApkDownloadTask} on its own thread; the status lives in prefs {@code proxy_apk_download}
 * (id, status, bytes, total, reason) with DownloadManager's status values 1, 2, 8 and 16.
 */
public final class AppProxyUpdateService extends Service {
    public static final int NOTIFICATION_ID = 7192;
    public static final String CHANNEL_ID = "app_update_download";

    /** Guards the running calls and the stored record while a transfer writes to them. */
    public static final Object LOCK = new Object();
    /** Guards new ids and cancellation (CollectionUtils.newDownloadId / cancelProxyDownload). */
    public static final Object downloadLock = LOCK;
    /** The running call of each download id. */
    public static final Map<Long, Call> activeCalls = new ConcurrentHashMap<>();
    /** The same map, as the cancelling side names it. */
    public static final Map<Long, Call> downloadJobs = activeCalls;
    /** The last id handed out; ids only go down. */
    public static long lastDownloadId = -1L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public Call activeCall;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ensureChannel();
        startForeground(NOTIFICATION_ID, buildNotification(null));
        long id = intent != null ? intent.getLongExtra("id", -1L) : -1L;
        String url = intent != null ? intent.getStringExtra("url") : null;
        String path = intent != null ? intent.getStringExtra("path") : null;
        if (id >= -1L || url == null || !url.startsWith("https://") || path == null || !isDownloadActive(id)) {
            if (id < -1L) {
                updateStatus(id, 16, 0L, -1L, 1001);
            }
            finish(startId);
            return START_NOT_STICKY;
        }
        Thread thread = new Thread(new ApkDownloadTask(new File(path), url, this, id, startId), "proxy-apk-download");
        thread.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopping the service (UpdateManager.cancelDownloads) cancels what still runs.
        synchronized (LOCK) {
            for (Call call : activeCalls.values()) {
                call.cancel();
            }
            activeCalls.clear();
            activeCall = null;
        }
        super.onDestroy();
    }

    /** True while the stored record belongs to this id and is pending or running. */
    public final boolean isDownloadActive(long id) {
        synchronized (LOCK) {
            SharedPreferences prefs = getSharedPreferences("proxy_apk_download", 0);
            if (prefs.getLong("id", -1L) != id) {
                return false;
            }
            int status = prefs.getInt("status", 16);
            return status == 1 || status == 2;
        }
    }

    /** Stores the state of the download, only while the record still belongs to this id. */
    public final void updateStatus(long id, int status, long bytes, long total, int reason) {
        synchronized (LOCK) {
            SharedPreferences prefs = getSharedPreferences("proxy_apk_download", 0);
            if (prefs.getLong("id", -1L) != id) {
                return;
            }
            prefs.edit().putInt("status", status).putLong("bytes", bytes).putLong("total", total)
                    .putInt("reason", reason).commit();
        }
    }

    /** The foreground notification; an indeterminate bar while the percentage is unknown. */
    public final Notification buildNotification(Integer percent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.notice_update_download_description))
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        if (percent != null) {
            builder.setProgress(100, percent, false);
        } else {
            builder.setProgress(0, 0, true);
        }
        return builder.build();
    }

    /** Posted by ApkDownloadTask when the transfer ends, whatever the outcome. */
    public final void onDownloadFinished(long id, int startId) {
        synchronized (LOCK) {
            activeCall = null;
        }
        // Statuses 8 and 16 are DownloadManager's SUCCESSFUL and FAILED, which UpdateManager handles.
        UpdateManager.INSTANCE.handleDownloadCompleted(this, id);
        finish(startId);
    }

    private void finish(int startId) {
        if (activeCalls.isEmpty()) {
            stopForeground(true);
            stopSelf(startId);
        }
    }

    private void ensureChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.notice_update_download_description), NotificationManager.IMPORTANCE_LOW));
            }
        }
    }
}
