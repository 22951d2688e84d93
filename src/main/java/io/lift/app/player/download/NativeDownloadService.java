/*
 * Runs Media3 downloads in a foreground service. Its DownloadManager comes from the shared
 * DownloadRuntime, and a lazily created DownloadNotificationHelper builds its single progress
 * notification. Each creation of the service launches, under DownloadRuntime.lock, a
 * DownloadRuntimeInitializer coroutine in DownloadRuntime.scope unless a stored job is still
 * active. Destruction cancels and clears that job under the same lock.
 */
package io.lift.app.player.download;




import kotlinx.coroutines.Job;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import app.download.DownloadRuntime;
import app.download.DownloadRuntimeInitializer;

import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.scheduler.Scheduler;


import kotlin.Lazy;

import kotlin.LazyKt;

import android.app.Notification;
import android.content.Context;
import io.lift.app.R;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class NativeDownloadService extends DownloadService {
    public static final int defaultFlags;
    /**
     * Created on first use, not in the constructor, because a service has no attached context
     * while its field initializers run; the first use is getForegroundNotification.
     */
    public final Lazy deferredState = LazyKt.lazy(() -> new DownloadNotificationHelper(getApplicationContext(), CHANNEL_ID));

    /** Notification channel of the download progress notification (DownloadNotificationHelper). */
    public static final String CHANNEL_ID = "native_downloads";
    public static final int FOREGROUND_NOTIFICATION_ID = 9326;

    static {
        defaultFlags = 0;
    }

    public NativeDownloadService() {
        // Passes Media3's default notification refresh interval, and 0 as the channel description
        // resource, so the channel gets no description.
        super(FOREGROUND_NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID, R.string.native_downloads_channel, 0);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return DownloadRuntime.getDownloadManager(this);
    }

    /** No Scheduler: downloads whose requirements are not met wait until the service runs again. */
    @Override
    protected Scheduler getScheduler() {
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
        DownloadNotificationHelper helper = (DownloadNotificationHelper) deferredState.getValue();
        // No content intent and no message are given, so the notification shows only the progress
        // of the given downloads and any unmet requirements.
        return helper.buildProgressNotification(this, android.R.drawable.stat_sys_download, null, null, downloads, notMetRequirements);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
        Context context1 = context.getApplicationContext();
        // The lock makes check-and-launch atomic, so two overlapping creations cannot start two
        // resume jobs; a new job is launched only when none is stored or the stored one is no
        // longer active.
        synchronized (DownloadRuntime.lock) {
            Job job = DownloadRuntime.job;
            // Example: a job from an earlier creation that has finished or been cancelled reports
            // isActive false and is replaced; one still running is kept and nothing new starts.
            if (job == null || !job.isActive()) {
                DownloadRuntime.job = BuildersKt.launch(DownloadRuntime.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DownloadRuntimeInitializer(context1, null));
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The job is cancelled and cleared under the lock before super.onDestroy, so a following
        // onCreate finds null and launches a fresh initializer.
        synchronized (DownloadRuntime.lock) {
            Job job = DownloadRuntime.job;
            if (job != null) {
                job.cancel(null);
            }
            DownloadRuntime.job = null;
        }
        super.onDestroy();
    }
}
