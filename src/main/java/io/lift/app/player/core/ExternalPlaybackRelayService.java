/*
 * Runs the external-player relay as a foreground service. onCreate creates the notification
 * channel on API 26 and above. It then posts an ongoing notification whose action sends this
 * service the STOP_EXTERNAL_RELAY intent. Each other start command re-arms a single idle check,
 * RelayIdleCheck, which runs 30 s after the latest start. A stop intent or destruction cancels the
 * pending check and calls ExternalPlaybackRelay.stopRelay.
 */
package io.lift.app.player.core;


import androidx.core.app.NotificationCompat;

import app.media.network.CompatViews;

import app.playback.ExternalPlaybackRelay;

import notifications.ServiceStarter;

import kotlin.jvm.internal.Intrinsics;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public final class ExternalPlaybackRelayService extends Service {
    public final Handler mainHandler;
    public final Runnable stopSelfRunnable;

    public ExternalPlaybackRelayService() {
        Handler handler = new Handler(Looper.getMainLooper());
        this.mainHandler = handler;
        // The same Runnable instance is kept so that removeCallbacks can find and cancel an
        // earlier post.
        this.stopSelfRunnable = new RelayIdleCheck(this);
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= 26) {
            ServiceStarter.prepareChannel();
            notificationManager.createNotificationChannel(CompatViews.createChannel());
        }
        Intent action = new Intent(this, (Class<?>) ExternalPlaybackRelayService.class).setAction("io.lift.app.player.core.STOP_EXTERNAL_RELAY");
        // The stop action re-enters onStartCommand with the stop action rather than stopping the
        // service directly.
        PendingIntent service = PendingIntent.getService(this, 0, action, 201326592);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "external_video_relay");
        notificationBuilder.setSmallIcon(2131231261);
        notificationBuilder.setContentTitle("Видео во внешнем плеере");
        notificationBuilder.setContentText("Lift передаёт видеопоток");
        notificationBuilder.setPriority(2);
        notificationBuilder.addAction(new NotificationCompat.Action(0, "Остановить", service));
        Notification notificationBuild = notificationBuilder.build();
        Intrinsics.checkNotNullExpressionValue(notificationBuild, "build(...)");
        // Foreground status is entered in onCreate, so it is in place before the first
        // onStartCommand.
        startForeground(7191, notificationBuild);
        ExternalPlaybackRelay.INSTANCE.logEvent("Фоновая служба запущена");
    }

    @Override // android.app.Service
    public void onDestroy() {
        // This cancels a pending idle check so it cannot run against a destroyed service.
        this.mainHandler.removeCallbacks(this.stopSelfRunnable);
        ExternalPlaybackRelay.INSTANCE.stopRelay();
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields a null action, so it takes the re-arm path instead of stopping.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "io.lift.app.player.core.STOP_EXTERNAL_RELAY")) {
            stopSelf();
            return 2;
        }
        // Removing before posting leaves at most one pending check. Each start pushes the deadline
        // 30 s past that start.
        this.mainHandler.removeCallbacks(this.stopSelfRunnable);
        this.mainHandler.postDelayed(this.stopSelfRunnable, 30000L);
        return 2;
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients only start the service.
        return null;
    }
}
