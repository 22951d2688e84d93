package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * API 26 notification calls of the two cast services (DLNA relay and web cast), which check
 * Build.VERSION.SDK_INT >= 26 first. Both post their ongoing foreground notification on one
 * channel.
 */
public final class ServiceStarter {

    /** Channel of the cast services' foreground notifications. */
    public static final String CAST_CHANNEL_ID = "cast_relay";

    private static NotificationChannel channel;

    private ServiceStarter() {
    }

    /** Builds the channel once: the notification is ongoing and silent, low importance, no badge. */
    public static synchronized void prepareChannel() {
        if (channel == null) {
            NotificationChannel created = new NotificationChannel(CAST_CHANNEL_ID, "Трансляция на ТВ",
                    NotificationManager.IMPORTANCE_LOW);
            created.setShowBadge(false);
            channel = created;
        }
    }

    public static synchronized NotificationChannel createChannel() {
        prepareChannel();
        return channel;
    }

    public static Notification.Builder notificationBuilder(Context context) {
        return new Notification.Builder(context, CAST_CHANNEL_ID);
    }

    public static Notification.Builder createBuilder(Context context) {
        return notificationBuilder(context);
    }
}
