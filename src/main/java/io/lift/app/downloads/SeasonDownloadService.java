/*
 * Runs as a foreground service that hands a list of episodes to a coroutine job for queueing and
 * shows its progress in an ongoing notification. onStartCommand refuses overlapping work using the
 * static downloading flag and CoroutineHolder.started. It then enters the foreground and launches
 * SeasonEnqueueJob on an IO supervisor scope. statusText, progress and totalEpisodes feed
 * buildNotification, and updateStatus reposts the notification under the same id. A cancel action
 * cancels the job, and onTimeout and onDestroy also cancel the running work.
 */
package io.lift.app.downloads;




import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import app.download2.AndroidCompat;
import app.download2.CoroutineHolder;
import app.download2.SeasonEnqueueJob;

import java.util.ArrayList;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;


import app.compat.ServiceStarter;

public final class SeasonDownloadService extends Service {

    /**
     * Handle for the current enqueue coroutine, used by the cancel action and by onTimeout.
     */
    public Job downloadJob;
    /**
     * A SupervisorJob keeps one failing child from cancelling the scope; the whole scope is
     * cancelled in onDestroy.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
            SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    private static final int NOTIFICATION_ID = 9325;

    /**
     * Shown as both the short and the expanded notification text until updateStatus replaces it.
     */
    public String statusText = "Подготовка сезона…";

    public int progress = 0;
    public int totalEpisodes = 0;
    public int startId;

    /**
     * Being static, this flag is shared by every instance of the service. It blocks a second
     * season while one is being queued, and it decides whether the notification is ongoing and
     * offers a stop action.
     */
    public static volatile boolean downloading;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        // Cancel requests come from the notification action. The service stops at once only when
        // nothing is being queued; otherwise it keeps running after the job is cancelled.
        if ("cancel".equals(intent != null ? intent.getAction() : null)) {
            Job job = downloadJob;
            if (job != null) job.cancel(null);
            if (!downloading) {
                stopSelf();
                return START_NOT_STICKY;
            }
            return START_NOT_STICKY;
        }

        // While CoroutineHolder.started is set, new requests are dropped, and this start id is
        // stopped only if no season is being queued.
        if (CoroutineHolder.started.get()) {
            if (!downloading) stopSelf(startId);
            return START_NOT_STICKY;
        }

        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (downloading) {
            Toast.makeText(this, "Уже добавляется сезон в очередь", Toast.LENGTH_SHORT).show();
            return START_NOT_STICKY;
        }
        downloading = true;
        progress = 0;
        ArrayList<String> eps = intent.getStringArrayListExtra("episodes");
        // A missing extra gives 0, which makes the progress bar indeterminate while downloading.
        totalEpisodes = eps != null ? eps.size() : 0;

        try {
            // If moving to the foreground fails, the flag is reset so that later requests are not
            // refused.
            startForeground(NOTIFICATION_ID, buildNotification());
        } catch (Exception e) {
            downloading = false;
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        downloadJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new SeasonEnqueueJob(this, intent, null));
        // REDELIVER_INTENT asks the system to restart the service with this same intent if the
        // process dies before this start is stopped.
        return START_REDELIVER_INTENT;
    }

    @Override
    public final void onTimeout(int startId, int fgsType) {
        Job job = downloadJob;
        if (job != null) job.cancel(null);
        stopSelf();
    }

    @Override
    public final void onDestroy() {
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }

    public final Notification buildNotification() {
        Intent cancelIntent = new Intent(this, SeasonDownloadService.class).setAction("cancel");
        PendingIntent cancelPi = PendingIntent.getService(this, 0, cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? AndroidCompat.createNotificationBuilder(this) : new Notification.Builder(this);
        b.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Lift · скачивание сезона")
                .setContentText(statusText)
                .setStyle(new Notification.BigTextStyle().bigText(statusText))
                .setOngoing(downloading)
                .setOnlyAlertOnce(true)
                .setProgress(totalEpisodes, progress, downloading && totalEpisodes == 0);
        // The stop action appears only while queueing is in progress.
        if (downloading) {
            b.addAction(new Notification.Action.Builder(null, "Остановить добавление", cancelPi).build());
        }
        return b.build();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // On API 26 and above, the channel has to exist before startForeground posts the
            // notification.
            ServiceStarter.prepareChannel();
            manager.createNotificationChannel(ServiceStarter.createChannel());
        }
    }

    /**
     * Replaces the text and reposts under 9325, the same value as NOTIFICATION_ID, so the
     * foreground notification is updated in place instead of being duplicated.
     */
    public static final void updateStatus(SeasonDownloadService seasonDownloadService, String str) {
        seasonDownloadService.statusText = str;
        seasonDownloadService.getSystemService(NotificationManager.class).notify(9325, seasonDownloadService.buildNotification());
    }
}
