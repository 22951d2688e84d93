package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import io.lift.app.release.NativeReleaseNotificationWorker;

import java.util.concurrent.TimeUnit;

/**
 * The new-episode notifications: their channel "new_episodes" and the periodic run of
 * NativeReleaseNotificationWorker. Called after every change of the notification mode, the
 * subscriptions or the minimum quality: the work runs while NotificationStore has something to
 * notify about and is cancelled otherwise.
 */
public final class NotificationChannels {
    public static final String CHANNEL_ID = "new_episodes";
    public static final String WORK_NAME = "native_release_notifications";
    /** How often the worker asks the API for new episodes. */
    public static final long PERIOD_HOURS = 6;
    /** The worker needs the network. */
    public static final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

    private NotificationChannels() {
    }

    /** Creates the channel (Android 8+) and schedules or cancels the periodic check. */
    public static void ensureChannels(Context context) {
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = appContext.getSystemService(NotificationManager.class);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Новые серии", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        WorkManager workManager = WorkManager.getInstance(appContext);
        if (new NotificationStore(appContext).isNotificationEnabled()) {
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NativeReleaseNotificationWorker.class, PERIOD_HOURS, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build();
            workManager.enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request);
        } else {
            workManager.cancelUniqueWork(WORK_NAME);
        }
    }
}
