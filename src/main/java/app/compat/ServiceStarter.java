package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * API 26 notification channel of the season download queue (SeasonDownloadService), whose
 * notifications AndroidCompat.createNotificationBuilder posts on "season_download_queue". Callers
 * check Build.VERSION.SDK_INT >= 26 first.
 */
public final class ServiceStarter {

    public static final String SEASON_QUEUE_CHANNEL_ID = "season_download_queue";

    private static NotificationChannel channel;

    private ServiceStarter() {
    }

    /** Builds the channel once: the queue's progress is ongoing and silent, low importance, no badge. */
    public static synchronized void prepareChannel() {
        if (channel == null) {
            NotificationChannel created = new NotificationChannel(SEASON_QUEUE_CHANNEL_ID, "Lift · скачивание сезона",
                    NotificationManager.IMPORTANCE_LOW);
            created.setShowBadge(false);
            channel = created;
        }
    }

    public static synchronized NotificationChannel createChannel() {
        prepareChannel();
        return channel;
    }
}
