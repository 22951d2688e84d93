package io.lift.app.player.download;


import kotlin.jvm.internal.Intrinsics;
import app.download.DownloadServiceState;
import app.download.ResumeDownloadsTask;

import app.media.network.DownloadScheduler;

import keyboard.TaskDispatcher;

import kotlin.Lazy;

import app.player.PlayerUtils;

import android.content.Context;

import s4.B_2;
import s4.m0_2;

public final class NativeDownloadService extends DownloadScheduler {
    public static final int defaultFlags;
    public final i_2 deferredState = PlayerUtils.createInitializer(new TaskDispatcher(11, this));

    static {
        defaultFlags = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadServiceState state = DownloadServiceState.INSTANCE;
        Context context = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
        Context context1 = context.getApplicationContext();
        // The lock makes check-and-launch atomic, so two overlapping creations cannot start two
        // resume jobs; a new job is launched only when none is stored or the stored one fails its
        // b() check.
        synchronized (DownloadServiceState.lock) {
            m0_2 job = DownloadServiceState.job;
            if (job == null || !job.b()) {
                // The task gets the application context rather than the service, so the job does
                // not hold the service instance.
                DownloadServiceState.job = B_2.v(DownloadServiceState.scope, null, null, new ResumeDownloadsTask(context1, null), 3);
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Takes the same lock as onCreate, so cancelling and clearing the job cannot interleave
        // with a new launch. After this, the next onCreate always starts a fresh job.
        synchronized (DownloadServiceState.lock) {
            m0_2 job = DownloadServiceState.job;
            if (job != null) {
                job.g(null);
            }
            DownloadServiceState.job = null;
        }
        super.onDestroy();
    }
}
