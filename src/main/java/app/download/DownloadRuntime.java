package app.download;

import kotlinx.coroutines.Job;












import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DefaultDownloadIndex;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.database.StandaloneDatabaseProvider;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import app.playback.NoBackupSqliteOpenHelperFactory;
import app.preferences.DownloadPreferences;
import app.update.UserAgents;

import java.io.File;

/**
 * Holds lazily created download singletons for the whole process. Each getter does an unlocked
 * read of a volatile field, then re-checks under the one shared lock, so each instance is built at
 * most once.
 */
public abstract class DownloadRuntime {
    public static final Object lock = new Object();
    /** The pending-download resume job that NativeDownloadService starts on create; guarded by lock. */
    public static Job job;
    public static volatile StandaloneDatabaseProvider databaseProvider;
    public static volatile File downloadDirectory;
    public static volatile SimpleCache downloadCache;
    public static volatile DownloadManager downloadManager;
    public static final DownloadPrefsListener preferenceListener = new DownloadPrefsListener();
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    public static final C0.F_2 helperFactory = new C0.F_2(1);

    /**
     * Prefers app-specific external storage and falls back to internal storage. It throws
     * IllegalStateException only when the internal directory cannot be made either.
     */
    public static File createNativeDownloadDirectory(final Context context) {
        final File baseDirectory = context.getExternalFilesDir(null);
        if (baseDirectory != null) {
            final File externalDirectory = new File(baseDirectory, "native_media_downloads");
            // Accepts an existing directory or a newly created one. A regular file with the same
            // name fails this check and leads to the internal fallback.
            if (externalDirectory.isDirectory() || !externalDirectory.exists() && externalDirectory.mkdirs() && externalDirectory.isDirectory()) {
                return externalDirectory;
            }
            Log.w("NativeDownloadRuntime", "External download directory unavailable, using internal storage");
        }
        final File internalDirectory = new File(context.getFilesDir(), "native_media_downloads");
        // Same rule as the external case: an existing non-directory at this path is an error, not
        // something to overwrite.
        if (!internalDirectory.isDirectory() && (internalDirectory.exists() || !internalDirectory.mkdirs() || !internalDirectory.isDirectory())) {
            throw new IllegalStateException("Unable to create native download directory");
        }
        return internalDirectory;
    }

    public static W.a_2 createDownloadManagerFactory(final Context context) {
        // Application contexts are passed everywhere, so the long-lived factories never keep an
        // Activity alive.
        final Context downloadContext = context.getApplicationContext();
        final Context normalizedContext = downloadContext.getApplicationContext();
        final h1.e_2 customHttpConfig = new h1.e_2(1);
        customHttpConfig.k_2 = true;
        customHttpConfig.i = 10000;
        customHttpConfig.j = 10000;
        customHttpConfig.m = UserAgents.getUserAgent(normalizedContext);
        final W.a_2 customCallback = new W.a_2(new C0.e_2(10, customHttpConfig), 17, new NoBackupSqliteOpenHelperFactory(normalizedContext));

        return new W.a_2(downloadContext, customCallback);
    }

    public static W.a_2 createPlayerDataSourceFactory(final Context context) {
        final Context normalizedContext = context.getApplicationContext();
        final m0.d_2 downloadBuilder = new m0.d_2();
        downloadBuilder.i = getDownloadCache(normalizedContext);
        downloadBuilder.l = null;
        downloadBuilder.k = true;
        downloadBuilder.m = 1;

        return new W.a_2(normalizedContext, downloadBuilder);
    }

    /**
     * StatFs values are clamped, so callers never see a negative byte count.
     */
    public static long getAvailableStorageBytes(final Context context) {
        final File directory = getDownloadDir(context.getApplicationContext());
        final long freeBytes = new StatFs(directory.getAbsolutePath()).getAvailableBytes();
        return freeBytes >= 0L ? freeBytes : 0L;
    }

    /**
     * getDownloadCache and getDownloadManager call this while already holding lock. Java monitors
     * are reentrant, so the nested call does not deadlock.
     */
    public static StandaloneDatabaseProvider getDatabaseProvider(final Context context) {
        final StandaloneDatabaseProvider existing = databaseProvider;
        if (existing != null) return existing;
        synchronized (lock) {
            return databaseProvider != null
                    ? databaseProvider
                    : (databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext().getApplicationContext(), "exoplayer_internal.db", null, 1));
        }
    }

    /**
     * The cache is built on the download directory and the shared database provider, both obtained
     * under the same lock.
     */
    public static SimpleCache getDownloadCache(final Context context) {
        final SimpleCache existing2 = downloadCache;
        if (existing2 != null) return existing2;
        synchronized (lock) {
            if (downloadCache != null) return downloadCache;
            else {
                final Context normalized = context.getApplicationContext();
                final File directory = getDownloadDir(normalized);
                final m0.r_2 evictor = new m0.r_2();
                final StandaloneDatabaseProvider databaseHelper = getDatabaseProvider(normalized);
                return downloadCache = new SimpleCache(directory, evictor, databaseHelper);
            }
        }
    }

    public static File getDownloadDir(final Context context) {
        final File existing1 = downloadDirectory;
        if (existing1 != null) return existing1;
        synchronized (lock) {
            if (downloadDirectory != null) return downloadDirectory;
            else {
                return downloadDirectory = createNativeDownloadDirectory(context.getApplicationContext());
            }
        }
    }

    /**
     * Builds the manager at most once. The order is: configure it, publish the field, register the
     * preference listener, then apply the parallel-download setting again.
     */
    public static DownloadManager getDownloadManager(final Context context) {
        final DownloadManager existing = downloadManager;
        if (existing != null) return existing;
        synchronized (lock) {
            if (downloadManager != null) return downloadManager;
            else {
                final Context normalized = context.getApplicationContext();
                final DefaultDownloadIndex downloadIndex = new DefaultDownloadIndex(getDatabaseProvider(normalized));
                final A0.q_2 downloaderFactory = new A0.q_2(normalized, getDownloadCache(normalized), helperFactory);
                final DownloadManager manager = new DownloadManager(normalized, downloadIndex, downloaderFactory);
                manager.d(DownloadPreferences.getParallelDownloads(normalized));
                // Store value 5 on the manager and post the change to its handler
                if (manager.l != 5) {
                    manager.l = 5;
                    manager.g_2++;
                    manager.d.obtainMessage(6, 5, 0).sendToTarget();
                }
                manager.e(new D0.a_2(1));
                // The field is published before the listener is registered. A reentrant
                // getDownloadManager call on this thread therefore returns this instance instead
                // of building a second one.
                downloadManager = manager;
                normalized.getApplicationContext()
                        .getSharedPreferences("download_settings", 0)
                        .registerOnSharedPreferenceChangeListener(preferenceListener);
                // Read again after registration, so a change made between the first read and
                // registration is still applied.
                final int p = DownloadPreferences.getParallelDownloads(normalized);
                manager.d(p);

                return manager;
            }
        }
    }

    public static NativeDownloadStorageInfo getStorageInfo(final Context context) {
        final File directory = getDownloadDir(context.getApplicationContext());
        final StatFs statFs = new StatFs(directory.getAbsolutePath());
        // Goes through getAvailableStorageBytes, so a negative value is already clamped to 0.
        final long availableBytes = getAvailableStorageBytes(context.getApplicationContext());

        final long totalBytes = statFs.getTotalBytes();
        final long totalBytesSanitized = totalBytes >= 0L ? totalBytes : 0L;
        final long totalBytesCache;
        final SimpleCache cache;

        // This field is read under the cache object's own monitor, not the runtime lock.
        synchronized(cache = getDownloadCache(context.getApplicationContext())) {
            totalBytesCache = cache.h;
        }

        final long cacheBytes = totalBytesCache >= 0L ? totalBytesCache : 0L;
        return new NativeDownloadStorageInfo(availableBytes, totalBytesSanitized, cacheBytes);
    }

    /**
     * Fire-and-forget: returns at once without waiting for the launched work.
     */
    public static void launchPendingDownloadResume(final Context context) {
        final Context normalizedContext = context.getApplicationContext();
        LaunchContinuation continuation = new LaunchContinuation(normalizedContext, null);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, continuation);
    }
}
