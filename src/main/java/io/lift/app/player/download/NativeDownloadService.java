package io.lift.app.player.download;




import kotlinx.coroutines.Job;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import app.download.DownloadRuntime;
import app.download.ResumePendingDownloadsLambda;

import app.media.network.DownloadScheduler;

import keyboard.TaskDispatcher;

import kotlin.Lazy;

import app.player.PlayerUtils;

import android.content.Context;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class NativeDownloadService extends DownloadScheduler {
    public static final int defaultFlags;
    public final Lazy deferredState = PlayerUtils.createInitializer(new TaskDispatcher(11, this));

    static {
        defaultFlags = 0;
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
            if (job == null || !job.isActive()) {
                // The task gets the application context rather than the service, so the job does
                // not hold the service instance.
                DownloadRuntime.job = BuildersKt.launch(DownloadRuntime.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResumePendingDownloadsLambda(context1, null));
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Takes the same lock as onCreate, so cancelling and clearing the job cannot interleave
        // with a new launch. After this, the next onCreate always starts a fresh job.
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
