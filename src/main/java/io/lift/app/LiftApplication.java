package io.lift.app;

import android.app.Application;

import androidx.work.Configuration;

import java.io.File;

import coil3.ImageLoader;
import coil3.SingletonImageLoader;
import coil3.network.okhttp.OkHttpNetworkFetcher;
import okhttp3.OkHttpClient;

import app.api.ActivityTracker;
import app.api.ProxyRuntime;
import app.poster.CacheControlInterceptor;
import app.update.CrashReportingHandler;
import app.update.HardwareAttestationProbe;

/**
 * The process start: installs the crash reporter, registers the activity tracker that runs the API
 * domain pings while an activity is started, serves WorkManager its configuration, and runs the
 * startup probes (kind 0: process exit stats, kind 1: hardware attestation) off the main thread,
 * and builds the image loader that posters go through.
 */
public final class LiftApplication extends Application implements Configuration.Provider, SingletonImageLoader.Factory {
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

    /**
     * Posters load through the proxy-aware client; their responses are kept a week
     * (CacheControlInterceptor) in a 64 MiB disk cache.
     */
    @Override
    public ImageLoader newImageLoader(android.content.Context context) {
        OkHttpClient client = ProxyRuntime.newClientBuilder().addNetworkInterceptor(new CacheControlInterceptor()).build();
        return new ImageLoader.Builder(context)
                .components(new coil3.ComponentRegistry.Builder().add(OkHttpNetworkFetcher.factory(client), kotlin.jvm.JvmClassMappingKt.getKotlinClass(coil3.Uri.class)).build())
                .diskCache(() -> {
                    coil3.disk.DiskCache.Builder builder = new coil3.disk.DiskCache.Builder();
                    File cacheDir = context.getCacheDir();
                    String absolutePath = kotlin.io.FilesKt.resolve(cacheDir, "coil_image_cache").getAbsolutePath();
                    builder.directory(okio.Path.Companion.get(absolutePath, false));
                    builder.maxSizePercent(0.0);
                    // 67108864 bytes is 64 MiB, under "coil_image_cache" in the app cache directory.
                    builder.maxSizeBytes(67108864L);
                    return builder.build();
                })
                .build();
    }
}
