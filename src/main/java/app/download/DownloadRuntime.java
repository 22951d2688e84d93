/*
 * Keeps one offline download stack for the whole process. It lazily builds one download directory,
 * one database provider, one SimpleCache over that directory and one DownloadManager, each guarded
 * by double-checked locking on the shared lock and published through volatile fields. The manager
 * pulls in the cache and the provider, and the cache pulls in the directory and the provider, so
 * callers may ask for any piece first. Downloads fetch over HTTP through
 * createDownloadManagerFactory, while playback reads the same cache through
 * createPlayerDataSourceFactory. launchPendingDownloadResume starts a coroutine on a supervisor
 * scope backed by the IO dispatcher.
 */
package app.download;

import kotlinx.coroutines.Job;












import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DefaultDownloadIndex;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.exoplayer.offline.DefaultDownloaderFactory;
import androidx.media3.exoplayer.scheduler.Requirements;
import java.util.concurrent.Executor;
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
import app.download2.DownloadSettings;
import app.update.UserAgents;

import java.io.File;

public abstract class DownloadRuntime {
    /**
     * Single monitor for every lazy initializer below. getDownloadCache and getDownloadManager
     * call other getters while holding it, which works because Java monitors are reentrant.
     */
    public static final Object lock = new Object();
    /** The pending-download resume job that NativeDownloadService starts on create; guarded by lock. */
    public static Job job;
    /**
     * These volatile fields let the unlocked first read in each getter see a fully built object
     * once another thread has stored it.
     */
    public static volatile StandaloneDatabaseProvider databaseProvider;
    public static volatile File downloadDirectory;
    public static volatile SimpleCache downloadCache;
    public static volatile DownloadManager downloadManager;
    /**
     * Registered on the download_settings preferences when the manager is first built.
     */
    public static final DownloadPrefsListener preferenceListener = new DownloadPrefsListener();
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others launched here; the
     * work runs on the IO dispatcher.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    /**
     * Runs each task on the calling thread, so the downloader factory gets no separate pool.
     */
    public static final Executor helperFactory = Runnable::run;

    /**
     * Prefers app-specific external storage and falls back to internal files storage when external
     * storage is absent or the folder cannot be made. It throws IllegalStateException only when
     * the internal folder fails as well.
     */
    public static File createNativeDownloadDirectory(final Context context) {
        final File baseDirectory = context.getExternalFilesDir(null);
        if (baseDirectory != null) {
            final File externalDirectory = new File(baseDirectory, "native_media_downloads");
            // The folder is accepted if it is already a directory, or if nothing exists there and
            // mkdirs succeeds. A plain file with that name sends control to the fallback.
            if (externalDirectory.isDirectory() || !externalDirectory.exists() && externalDirectory.mkdirs() && externalDirectory.isDirectory()) {
                return externalDirectory;
            }
            Log.w("NativeDownloadRuntime", "External download directory unavailable, using internal storage");
        }
        final File internalDirectory = new File(context.getFilesDir(), "native_media_downloads");
        // The same test, negated: it throws when a plain file is in the way or mkdirs fails.
        if (!internalDirectory.isDirectory() && (internalDirectory.exists() || !internalDirectory.mkdirs() || !internalDirectory.isDirectory())) {
            throw new IllegalStateException("Unable to create native download directory");
        }
        return internalDirectory;
    }

    /**
     * HTTP upstream for downloads: redirects between http and https are followed, connects and
     * reads each time out after 10000 ms, and the user agent comes from UserAgents.
     * DefaultDataSource wraps it so that non-HTTP URIs such as local files also resolve.
     */
    public static DataSource.Factory createDownloadManagerFactory(final Context context) {
        final Context downloadContext = context.getApplicationContext();
        final Context normalizedContext = downloadContext.getApplicationContext();
        final DefaultHttpDataSource.Factory customHttpConfig = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(10000)
                .setReadTimeoutMs(10000)
                .setUserAgent(UserAgents.getUserAgent(normalizedContext));
        final DataSource.Factory customCallback = customHttpConfig;

        return new DefaultDataSource.Factory(downloadContext, customCallback);
    }

    /**
     * Player source over the download cache. A null write sink factory means playback writes
     * nothing back, and FLAG_BLOCK_ON_CACHE makes a read wait while the cache span is locked.
     */
    public static DataSource.Factory createPlayerDataSourceFactory(final Context context) {
        final Context normalizedContext = context.getApplicationContext();
        final CacheDataSource.Factory downloadBuilder = new CacheDataSource.Factory()
                .setCache(getDownloadCache(normalizedContext))
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE);

        return new DefaultDataSource.Factory(normalizedContext, downloadBuilder);
    }

    public static long getAvailableStorageBytes(final Context context) {
        final File directory = getDownloadDir(context.getApplicationContext());
        final long freeBytes = new StatFs(directory.getAbsolutePath()).getAvailableBytes();
        // Negative results are clamped to 0, so callers always get a count of zero or more.
        return freeBytes >= 0L ? freeBytes : 0L;
    }

    /**
     * Double-checked lazy init: the unlocked read serves the common case, and the re-check under
     * the lock stops two threads from both creating a provider.
     */
    public static StandaloneDatabaseProvider getDatabaseProvider(final Context context) {
        final StandaloneDatabaseProvider existing = databaseProvider;
        if (existing != null) return existing;
        synchronized (lock) {
            return databaseProvider != null
                    ? databaseProvider
                    : (databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext().getApplicationContext()));
        }
    }

    /**
     * SimpleCache allows only one instance per folder, so the cache is created only here, under
     * the lock. NoOpCacheEvictor means downloaded media is never evicted to save space.
     */
    public static SimpleCache getDownloadCache(final Context context) {
        final SimpleCache existing2 = downloadCache;
        if (existing2 != null) return existing2;
        synchronized (lock) {
            if (downloadCache != null) return downloadCache;
            else {
                final Context normalized = context.getApplicationContext();
                final File directory = getDownloadDir(normalized);
                final NoOpCacheEvictor evictor = new NoOpCacheEvictor();
                // Re-enters the lock already held; this is allowed because the monitor is
                // reentrant.
                final StandaloneDatabaseProvider databaseHelper = getDatabaseProvider(normalized);
                return downloadCache = new SimpleCache(directory, evictor, databaseHelper);
            }
        }
    }

    /**
     * The choice between external and internal storage is made once per process and kept
     * afterwards, even if storage availability changes.
     */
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

    public static DownloadManager getDownloadManager(final Context context) {
        final DownloadManager existing = downloadManager;
        if (existing != null) return existing;
        synchronized (lock) {
            if (downloadManager != null) return downloadManager;
            else {
                final Context normalized = context.getApplicationContext();
                final DefaultDownloadIndex downloadIndex = new DefaultDownloadIndex(getDatabaseProvider(normalized));
                // Downloaders write through the shared cache and fetch missing data from the HTTP
                // upstream, running their helper tasks on the calling thread.
                final DefaultDownloaderFactory downloaderFactory = new DefaultDownloaderFactory(new CacheDataSource.Factory().setCache(getDownloadCache(normalized)).setUpstreamDataSourceFactory(createDownloadManagerFactory(normalized)), helperFactory);
                final DownloadManager manager = new DownloadManager(normalized, downloadIndex, downloaderFactory);
                // The parallel limit is set here and set again after the listener is registered.
                // The second read picks up any value saved in between.
                manager.setMaxParallelDownloads(DownloadSettings.getParallelDownloads(normalized));
                // Store value 5 on the manager and post the change to its handler
                manager.setMinRetryCount(5);
                // Downloads run only while a network connection is present; nothing stricter, such
                // as an unmetered network, is required.
                manager.setRequirements(new Requirements(Requirements.NETWORK));
                downloadManager = manager;
                normalized.getApplicationContext()
                        .getSharedPreferences("download_settings", 0)
                        .registerOnSharedPreferenceChangeListener(preferenceListener);
                // Reads the setting again instead of reusing the earlier value, for the reason
                // given above.
                final int p = DownloadSettings.getParallelDownloads(normalized);
                manager.setMaxParallelDownloads(p);

                return manager;
            }
        }
    }

    /**
     * Combines the free space, the total volume size (clamped at 0) and the bytes the cache holds.
     */
    public static NativeDownloadStorageInfo getStorageInfo(final Context context) {
        final File directory = getDownloadDir(context.getApplicationContext());
        final StatFs statFs = new StatFs(directory.getAbsolutePath());
        final long availableBytes = getAvailableStorageBytes(context.getApplicationContext());

        final long totalBytes = statFs.getTotalBytes();
        final long totalBytesSanitized = totalBytes >= 0L ? totalBytes : 0L;
        final long totalBytesCache;
        final SimpleCache cache;

        // Holds the cache instance's monitor while reading its space.
        synchronized(cache = getDownloadCache(context.getApplicationContext())) {
            totalBytesCache = cache.getCacheSpace();
        }

        final long cacheBytes = totalBytesCache >= 0L ? totalBytesCache : 0L;
        // Arguments go in the order available, total, cache, matching the constructor, so the
        // cache figure lands in downloadsBytes.
        return new NativeDownloadStorageInfo(availableBytes, totalBytesSanitized, cacheBytes);
    }

    /**
     * Returns immediately. DownloadRuntimeInitializer runs on the IO scope with the application
     * context, so the caller's Context is not retained.
     */
    public static void launchPendingDownloadResume(final Context context) {
        final Context normalizedContext = context.getApplicationContext();
        DownloadRuntimeInitializer continuation = new DownloadRuntimeInitializer(normalizedContext, null);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, continuation);
    }
}
