package io.lift.app;

import android.app.Application;

import androidx.work.Configuration;

import app.api.ActivityTracker;
import app.api.ProxyRuntime;
import app.update.CrashReportingHandler;
import app.update.HardwareAttestationProbe;

/**
 * The process start: installs the crash reporter, registers the activity tracker that runs the API
 * domain pings while an activity is started, serves WorkManager its configuration, and runs the
 * startup probes (kind 0: process exit stats, kind 1: hardware attestation) off the main thread.
 */
public final class LiftApplication extends Application implements Configuration.Provider {
    public static int initialValue;

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashReportingHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        ProxyRuntime.init(this);
        registerActivityLifecycleCallbacks(new ActivityTracker(this));
        Thread probes = new Thread(() -> {
            new HardwareAttestationProbe(this, 0).invoke();
            new HardwareAttestationProbe(this, 1).invoke();
        }, "lift-startup-probes");
        probes.setDaemon(true);
        probes.start();
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
