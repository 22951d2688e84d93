/*
 * Runs one app-update APK download at a time and hands the finished file to the package installer.
 * The download goes through the system DownloadManager, or, when the proxy runtime is enabled,
 * through AppProxyUpdateService, whose ids are below -1. All lasting state sits in the
 * "app_update_download" shared preferences: id, file path, version, URLs, the sources and URLs
 * already tried, and flags for exhausted mirrors, the permission prompt and the installer launch.
 * startDownload writes that state and calls resumePendingDownload, which starts a coroutine
 * watchdog kept in static NetworkUtils fields. handleDownloadCompleted checks the status and calls
 * prepareInstall. markDownloadMirrorsExhausted flags a stalled download or restarts it from a
 * fallback, and resetAll returns everything to the empty state.
 */
package app.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.content.FileProvider;

import io.lift.app.AppProxyUpdateService;
import io.lift.app.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipFile;

import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.cache.util.CollectionUtils;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import app.api.ProxyRuntime;

/**
 * The synchronized methods lock on the instance, so calls through INSTANCE and instance share one
 * lock. startDownload and resumePendingDownload take no lock of their own and run under whichever
 * lock their caller holds.
 */
public final class UpdateManager {
    /**
     * MIME type used both for the DownloadManager request and for the installer intent's data
     * type.
     */
    private static final String ApkMime = "application/vnd.android.package-archive";

    public static final UpdateManager INSTANCE = new UpdateManager();
    /**
     * Activity used by handleDownloadCompleted to open the installer; it is held weakly so a
     * finished activity can still be collected, and it starts out empty.
     */
    public static WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Cancels the watchdog and resets its static ids before it removes the download or the file.
     * Id -1 means nothing is stored; ids below -1 are cancelled through CollectionUtils, positive
     * ids are removed from DownloadManager, and id 0 takes neither branch.
     */
    public static void resetAll(Context context) {
        Job job = NetworkUtils.job;
        if (job != null) {
            job.cancel(null);
        }
        NetworkUtils.job = null;
        NetworkUtils.monitoredDownloadId = -1L;
        NetworkUtils.retryingDownloadId = -1L;
        SharedPreferences prefs = context.getSharedPreferences("app_update_download", Context.MODE_PRIVATE);
        long downloadId = prefs.getLong("download_id", -1L);
        // Ids below -1 belong to downloads run by AppProxyUpdateService.
        if (downloadId < -1L) {
            CollectionUtils.cancelProxyDownload(context, downloadId);
        }
        if (downloadId > 0L) {
            try {
                Object systemService = context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager manager = systemService instanceof DownloadManager
                        ? (DownloadManager) systemService : null;
                if (manager != null) {
                    manager.remove(downloadId);
                }
            } catch (Throwable ignored) {
            }
        }
        // The file is deleted separately because a proxy download, or a file left after its
        // DownloadManager row is gone, is not removed by the calls above.
        String filePath = prefs.getString("file_path", null);
        if (filePath != null) {
            try {
                new File(filePath).delete();
            } catch (Throwable ignored) {
            }
        }
        // clear() drops every key, including the flags and tried sets, so the next startDownload
        // begins from defaults.
        prefs.edit().clear().apply();
    }

    /**
     * Returns a DownloadManager STATUS_ value, 0 when no row exists for the id, or -2 when the
     * status cannot be read. Proxy ids are answered by CollectionUtils.
     */
    public static int getDownloadStatus(Context context, long downloadId) {
        if (downloadId < -1L) {
            return CollectionUtils.readDownloadStatus(context, downloadId);
        }
        Object systemService = context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager manager = systemService instanceof DownloadManager ? (DownloadManager) systemService : null;
        if (manager == null) {
            return -2;
        }
        // A query by id returns at most one row; try-with-resources closes the cursor on every
        // return path.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor == null) {
                return -2;
            }
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // A cursor without a status column is reported as -2 rather than guessed.
                return index < 0 ? -2 : cursor.getInt(index);
            }
            // No row gives 0, which matches none of the DownloadManager STATUS_ constants, so
            // callers treat it as neither running nor successful.
            return 0;
        } catch (Throwable e) {
            return -2;
        }
    }

    /**
     * Installs only a file that exists, is not empty, opens as a zip with an AndroidManifest.xml
     * entry and declares this app's package name; any other case ends in resetAll and a failure
     * toast. A valid file leads to one of two steps: the unknown-sources settings screen when
     * install permission is missing, or the installer itself. Each step runs once per download,
     * guarded by its own preference flag, unless fromDialog is true; handleDownloadCompleted
     * passes true, so a finished download always gets one attempt.
     */
    public static void prepareInstall(Context context, boolean fromDialog) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("app_update_download", Context.MODE_PRIVATE);
        String path = prefs.getString("file_path", null);
        File file = path != null ? new File(path) : null;
        if (file != null) {
            boolean canInstall = false;
            if (file.isFile() && file.length() > 0L) {
                // Opening the file as a zip first rejects partial or HTML error downloads before
                // the package manager parses it.
                try (ZipFile zip = new ZipFile(file)) {
                    canInstall = zip.getEntry("AndroidManifest.xml") != null;
                } catch (Throwable e) {
                    canInstall = false;
                }
                if (canInstall) {
                    canInstall = isPackageOfApp(appContext, file);
                }
            }
            if (canInstall) {
                // canRequestPackageInstalls exists only from API 26, so older devices go straight
                // to the installer branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && !appContext.getPackageManager().canRequestPackageInstalls()) {
                    if (!prefs.getBoolean("permission_requested", false) || fromDialog) {
                        prefs.edit().putBoolean("permission_requested", true).apply();
                        showToast(appContext, R.string.notice_enable_install_sources_toast);
                        try {
                            // NEW_TASK is added because context may be an application context,
                            // which cannot start an activity without it.
                            context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:" + appContext.getPackageName()))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Throwable e) {
                            showToast(appContext, R.string.notice_install_failed_toast);
                        }
                    }
                } else if (!prefs.getBoolean("install_launched", false) || fromDialog) {
                    Uri uri;
                    try {
                        // The authority is the package name plus ".fileprovider"; a file outside
                        // the provider's configured paths makes getUriForFile throw, which is
                        // reported and returns without launching.
                        uri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider",
                                file);
                    } catch (Throwable e) {
                        showToast(appContext, R.string.notice_install_failed_toast);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, ApkMime);
                    // The URI is also set as ClipData so that FLAG_GRANT_READ_URI_PERMISSION
                    // applies to it for the receiving installer.
                    intent.setClipData(ClipData.newRawUri("Lift update", uri));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The flag is written before the launch so a second call does not open another
                    // installer; it is set back to false if the launch throws, so a later call can
                    // try again.
                    prefs.edit().putBoolean("install_launched", true).apply();
                    try {
                        context.startActivity(intent);
                    } catch (Throwable e) {
                        prefs.edit().putBoolean("install_launched", false).apply();
                        showToast(appContext, R.string.notice_install_failed_toast);
                    }
                }
                // A valid file is kept even when only the permission screen was shown or the
                // installer was already launched, so the user can install later.
                return;
            }
        }
        // Reached when no path is stored, or the file is missing, empty, not an APK or belongs to
        // another package.
        resetAll(appContext);
        showToast(appContext, R.string.notice_open_update_download_failed);
    }

    /**
     * Only the package name is compared; an archive the package manager cannot parse yields null
     * and therefore false.
     */
    private static boolean isPackageOfApp(Context context, File apk) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
            return info != null && context.getPackageName().equals(info.packageName);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Posting to the main looper lets this be called from the watchdog coroutine or a broadcast
     * receiver as well as the UI thread.
     */
    public static void showToast(Context context, int messageResId) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show());
    }

    /**
     * Removes every pending, running or paused row the DownloadManager query returns, then resets
     * the stored update download unless it has already finished. A missing DownloadManager throws
     * IllegalStateException with a fixed message instead of failing silently.
     */
    public final synchronized void cancelDownloads(Context context) throws IOException {
        Object systemService = context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager manager = systemService instanceof DownloadManager ? (DownloadManager) systemService : null;
        if (manager == null) {
            throw new IllegalStateException("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0443 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f");
        }
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterByStatus(
                DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED))) {
            if (cursor != null) {
                int idIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(idIndex));
                }
            }
        }
        if (!ids.isEmpty()) {
            // DownloadManager.remove takes a long array, so the boxed ids are copied into one.
            long[] idArray = new long[ids.size()];
            for (int index = 0; index < idArray.length; index++) {
                idArray[index] = ids.get(index);
            }
            manager.remove(idArray);
        }
        long downloadId = context.getSharedPreferences("app_update_download", Context.MODE_PRIVATE)
                .getLong("download_id", -1L);
        // Example: a stored id 42 with status SUCCESSFUL keeps its preferences and file so the
        // install can still happen. The same id with status 0, because its row is gone, is reset.
        if (downloadId != -1L && getDownloadStatus(context, downloadId) != DownloadManager.STATUS_SUCCESSFUL) {
            if (downloadId < -1L) {
                // A proxy download has no DownloadManager row, so its service is stopped
                // explicitly before the state is cleared.
                context.stopService(new Intent(context, AppProxyUpdateService.class));
            }
            resetAll(context);
        }
    }

    /**
     * The reference is cleared only when it still points at this activity, so a newer activity
     * that registered afterwards keeps its slot.
     */
    public final synchronized void forgetDownloadProgress(Activity activity) {
        if (activityRef.get() == activity) {
            activityRef.clear();
        }
    }

    /**
     * Builds a snapshot from the stored id and version in this order: nothing stored or another
     * version gives NONE, and exhausted mirrors give FAILED with mirrorsExhausted set. A proxy id
     * is answered by CollectionUtils, and any other id is read from DownloadManager. The snapshot
     * arguments are state, progress percent, id, downloaded bytes, reason, retrying and
     * mirrorsExhausted.
     */
    public final synchronized AppUpdateDownloadSnapshot getDownloadState(Context context, long expectedVersionCode) {
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("app_update_download", Context.MODE_PRIVATE);
        long downloadId = prefs.getLong("download_id", -1L);
        long storedVersionCode = prefs.getLong("version_code", 0L);
        // Example: stored version 120 asked about 121 gives NONE without clearing anything, so the
        // other version's download is left alone.
        if (downloadId == -1L || storedVersionCode != expectedVersionCode) {
            return new AppUpdateDownloadSnapshot(DownloadState.NONE, null, 0L, 0L, 0, false, false);
        }
        if (prefs.getBoolean("mirrors_exhausted", false)) {
            return new AppUpdateDownloadSnapshot(DownloadState.FAILED, null, downloadId, 0L, 0, false, true);
        }
        if (downloadId < -1L) {
            AppUpdateDownloadSnapshot proxySnapshot = CollectionUtils.readDownloadSnapshot(appContext, downloadId);
            boolean retrying = NetworkUtils.retryingDownloadId == downloadId;
            // The proxy snapshot is copied field by field only to replace its retrying flag with
            // this process's view.
            return new AppUpdateDownloadSnapshot(proxySnapshot.state, proxySnapshot.progressPercent,
                    proxySnapshot.downloadId, proxySnapshot.downloadedBytes, proxySnapshot.reason, retrying,
                    proxySnapshot.mirrorsExhausted);
        }
        Object systemService = appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager manager = systemService instanceof DownloadManager ? (DownloadManager) systemService : null;
        if (manager == null) {
            // Without DownloadManager the result is FAILED with id 0, so callers comparing ids
            // will not match the stored download.
            return new AppUpdateDownloadSnapshot(DownloadState.FAILED, null, 0L, 0L, 0, false, false);
        }
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor == null) {
                return new AppUpdateDownloadSnapshot(DownloadState.NONE, null, 0L, 0L, 0, false, false);
            }
            if (!cursor.moveToFirst()) {
                // A row that has vanished, for example after the user removed it, means the stored
                // state is stale, so it is cleared and NONE returned.
                resetAll(appContext);
                return new AppUpdateDownloadSnapshot(DownloadState.NONE, null, 0L, 0L, 0, false, false);
            }
            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            // A missing or null status reads as 0 and falls to NONE in the switch below.
            int status = statusIndex >= 0 && !cursor.isNull(statusIndex) ? cursor.getInt(statusIndex) : 0;
            int downloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            long downloadedBytes = downloadedIndex >= 0 && !cursor.isNull(downloadedIndex)
                    ? cursor.getLong(downloadedIndex) : 0L;
            int totalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            // Total size is -1 while unknown; progress then stays null rather than 0.
            long totalBytes = totalIndex >= 0 && !cursor.isNull(totalIndex) ? cursor.getLong(totalIndex) : -1L;
            Integer progressPercent = null;
            if (totalBytes > 0L) {
                // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. The
                // product is computed in long, and the clamp keeps it within 0 to 100 if the
                // downloaded count ever exceeds the total.
                int percent = (int) ((downloadedBytes >= 0L ? downloadedBytes : 0L) * 100L / totalBytes);
                progressPercent = Math.max(0, Math.min(percent, 100));
            }
            DownloadState state;
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                    state = DownloadState.PENDING;
                    break;
                case DownloadManager.STATUS_RUNNING:
                    state = DownloadState.RUNNING;
                    break;
                case DownloadManager.STATUS_PAUSED:
                    state = DownloadState.PAUSED;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    state = DownloadState.SUCCESSFUL;
                    break;
                case DownloadManager.STATUS_FAILED:
                    state = DownloadState.FAILED;
                    break;
                default:
                    state = DownloadState.NONE;
                    break;
            }
            int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = reasonIndex >= 0 && !cursor.isNull(reasonIndex) ? cursor.getInt(reasonIndex) : 0;
            // Retrying is true only while the watchdog's retrying id is this download.
            boolean retrying = NetworkUtils.retryingDownloadId == downloadId;
            return new AppUpdateDownloadSnapshot(state, progressPercent, downloadId, downloadedBytes, reason,
                    retrying, false);
        } catch (Throwable e) {
            // Any exception while reading the cursor reports FAILED with id 0.
            return new AppUpdateDownloadSnapshot(DownloadState.FAILED, null, 0L, 0L, 0, false, false);
        }
    }

    /**
     * Returns true when a download is running afterwards, whether newly started or already in
     * progress, and false after showing a toast otherwise. Only https URLs with a non-blank host
     * are accepted, and on API 26 and later the install permission is requested before any
     * download starts. sources and urls are copied into the tried sets saved with the download.
     */
    public final boolean startDownload(Context context, UpdateInfo latest, Set<String> sources, Set<String> urls) {
        Context appContext = context.getApplicationContext();
        Uri uri;
        try {
            uri = Uri.parse(latest.downloadUrl.trim());
        } catch (Throwable e) {
            uri = null;
        }
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equalsIgnoreCase("https")) {
                String host = uri.getHost();
                if (host != null && !host.trim().isEmpty()) {
                    int sdk = Build.VERSION.SDK_INT;
                    // Without install permission nothing is downloaded; the user is sent to
                    // settings and the caller gets false.
                    if (sdk >= Build.VERSION_CODES.O && !appContext.getPackageManager().canRequestPackageInstalls()) {
                        showToast(appContext, R.string.notice_enable_install_sources_toast);
                        if (sdk >= Build.VERSION_CODES.O) {
                            Context settingsAppContext = context.getApplicationContext();
                            Uri packageUri = Uri.parse("package:" + settingsAppContext.getPackageName());
                            // An Activity can start settings in its own task; any other context
                            // needs NEW_TASK.
                            int flags = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
                            boolean opened;
                            try {
                                context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
                                        .addFlags(flags));
                                opened = true;
                            } catch (Throwable e) {
                                opened = false;
                            }
                            if (!opened) {
                                try {
                                    // The general security settings screen is the fallback when
                                    // the per-app unknown-sources screen cannot be opened.
                                    context.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(flags));
                                    opened = true;
                                } catch (Throwable e) {
                                    opened = false;
                                }
                            }
                            if (!opened) {
                                showToast(settingsAppContext, R.string.notice_install_failed_toast);
                            }
                        }
                        return false;
                    }
                    SharedPreferences prefs = appContext.getSharedPreferences("app_update_download",
                            Context.MODE_PRIVATE);
                    long existingId = prefs.getLong("download_id", -1L);
                    long existingVersion = prefs.getLong("version_code", 0L);
                    // Another version's download is discarded. For the same version, an active
                    // download is kept and only its watchdog is ensured; a failed, missing or
                    // already finished one is cleared and downloaded again.
                    if (existingId != -1L) {
                        if (existingVersion != latest.versionCode) {
                            resetAll(appContext);
                        } else {
                            int status = getDownloadStatus(appContext, existingId);
                            if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                                    || status == DownloadManager.STATUS_PAUSED) {
                                resumePendingDownload(appContext);
                                showToast(appContext, R.string.notice_update_download_already_running_toast);
                                return true;
                            }
                            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                                resetAll(appContext);
                            } else {
                                resetAll(appContext);
                            }
                        }
                    }
                    File updatesDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (updatesDir == null) {
                        showToast(appContext, R.string.notice_download_failed_toast);
                        return false;
                    }
                    File updatesFolder = new File(updatesDir, "updates");
                    if (!updatesFolder.exists() && !updatesFolder.mkdirs()) {
                        showToast(appContext, R.string.notice_download_failed_toast);
                        return false;
                    }
                    // The file name includes versionCode, so each version is written to its own
                    // file under Downloads/updates in the app's external files directory.
                    File destinationFile = new File(updatesFolder, "lift-update-" + latest.versionCode + ".apk");
                    try {
                        // A leftover file of the same version is removed so the new download is
                        // written to the path stored below.
                        destinationFile.delete();
                    } catch (Throwable ignored) {
                    }
                    Object systemService = appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager manager = systemService instanceof DownloadManager
                            ? (DownloadManager) systemService : null;
                    boolean useProxy = ProxyRuntime.config.enabled;
                    long downloadId;
                    try {
                        if (useProxy) {
                            // In proxy mode the id comes from CollectionUtils and no
                            // DownloadManager request is made; the service started further down
                            // does the transfer.
                            downloadId = CollectionUtils.newDownloadId(appContext);
                        } else {
                            DownloadManager.Request request = new DownloadManager.Request(uri)
                                    .setTitle(appContext.getString(R.string.notice_downloading_update,
                                            latest.versionName))
                                    .setDescription(appContext.getString(R.string.notice_update_download_description))
                                    .setMimeType(ApkMime).setAllowedOverMetered(true)
                                    .setAllowedOverRoaming(false)
                                    .setNotificationVisibility(
                                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                    .setDestinationInExternalFilesDir(appContext,
                                            Environment.DIRECTORY_DOWNLOADS, "updates/" + destinationFile.getName());
                            // no-cache keeps intermediaries from serving an older APK at the same
                            // URL.
                            request.addRequestHeader("Cache-Control", "no-cache");
                            // The built-in credentials are the update source's own: an APK the
                            // update info names on another host is requested without them.
                            if (host.equalsIgnoreCase(Uri.parse(latest.sourceBaseUrl).getHost())) {
                                byte[] credentials = "USERNAME:PASSWORD".getBytes(StandardCharsets.UTF_8);
                                request.addRequestHeader("Authorization",
                                        "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP));
                            }
                            String userAgent = UserAgents.getUserAgent(appContext);
                            // A blank user agent is dropped rather than sent as an empty header.
                            if (userAgent.trim().isEmpty()) {
                                userAgent = null;
                            }
                            if (userAgent != null) {
                                request.addRequestHeader("User-Agent", userAgent);
                            }
                            if (manager == null) {
                                // Thrown inside the try so a missing DownloadManager ends in the
                                // same toast and false as a failed enqueue.
                                throw new IllegalStateException("download_manager_unavailable");
                            }
                            downloadId = manager.enqueue(request);
                        }
                    } catch (Throwable e) {
                        showToast(appContext, R.string.notice_download_failed_toast);
                        return false;
                    }
                    String sourceBase = latest.sourceBaseUrl;
                    // The source recorded as tried is sourceBaseUrl up to but not including its
                    // last slash, which drops the file name; with no slash the whole string is
                    // kept.
                    int lastSlash = sourceBase.lastIndexOf('/');
                    // LinkedHashSet keeps insertion order and drops duplicates when the current
                    // source or URL is already among those passed in.
                    Set<String> triedSources = new LinkedHashSet<>(sources);
                    triedSources.add(lastSlash == -1 ? sourceBase : sourceBase.substring(0, lastSlash));
                    Set<String> triedUrls = new LinkedHashSet<>(urls);
                    triedUrls.add(latest.downloadUrl);
                    // The install and permission flags are reset so the new download gets its own
                    // prompt and installer launch.
                    prefs.edit().putLong("download_id", downloadId)
                            .putString("file_path", destinationFile.getAbsolutePath())
                            .putLong("version_code", latest.versionCode)
                            .putString("download_url", latest.downloadUrl)
                            .putString("source_url", latest.sourceBaseUrl)
                            .putString("version_name", latest.versionName)
                            .putStringSet("tried_sources", triedSources)
                            .putStringSet("tried_urls", triedUrls)
                            .putBoolean("mirrors_exhausted", false)
                            .putBoolean("permission_requested", false)
                            .putBoolean("install_launched", false)
                            .apply();
                    if (useProxy) {
                        // The proxy service reads the stored state, so a commit is attempted
                        // before it starts; if the commit reports failure, everything is reset and
                        // false returned.
                        if (!prefs.edit().commit()) {
                            resetAll(appContext);
                            return false;
                        }
                        try {
                            // The service receives the id, URL and destination path as extras; a
                            // failed start clears the stored state so no orphan id remains.
                            ContextCompat.startForegroundService(appContext,
                                    new Intent(appContext, AppProxyUpdateService.class)
                                            .putExtra("id", downloadId)
                                            .putExtra("url", latest.downloadUrl)
                                            .putExtra("path", destinationFile.getAbsolutePath()));
                        } catch (Exception e) {
                            resetAll(appContext);
                            showToast(appContext, R.string.notice_download_failed_toast);
                            return false;
                        }
                    }
                    // Starts the watchdog for both modes, now that the id and URLs it reads are
                    // stored.
                    resumePendingDownload(appContext);
                    return true;
                }
            }
        }
        // Reached for an unparsable URL, a scheme other than https, or a missing or blank host.
        showToast(appContext, R.string.notice_download_failed_toast);
        return false;
    }

    /**
     * Acts only on the stored download, so completion broadcasts for other ids, or id -1, are
     * ignored. A failed download is handed to resumePendingDownload, which can restart it only for
     * a retryable reason; otherwise it is reset with a toast. Statuses other than failed and
     * successful are left unchanged.
     */
    public final synchronized void handleDownloadCompleted(Context context, long downloadId) {
        Context appContext = context.getApplicationContext();
        long persistedDownloadId = appContext.getSharedPreferences("app_update_download", Context.MODE_PRIVATE)
                .getLong("download_id", -1L);
        if (downloadId != -1L && downloadId == persistedDownloadId) {
            int status = getDownloadStatus(appContext, downloadId);
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                if (status == DownloadManager.STATUS_FAILED) {
                    if (resumePendingDownload(appContext)) {
                        return;
                    }
                    resetAll(appContext);
                    showToast(appContext, R.string.notice_download_failed_toast);
                }
            } else {
                appContext.getSharedPreferences("app_update_download", Context.MODE_PRIVATE).edit()
                        .putBoolean("install_launched", false).apply();
                Activity activity = activityRef.get();
                // A finishing or destroyed activity counts as absent and is not used to start the
                // installer.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    activity = null;
                }
                Context installContext = appContext;
                if (activity != null) {
                    installContext = activity;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    installContext = null;
                }
                if (installContext != null) {
                    prepareInstall(installContext, true);
                }
            }
        }
    }

    /**
     * Acts only if the current snapshot still has this id and exactly the byte count the caller
     * saw, so a download that has progressed since then is left running. Example: the caller saw
     * 1,048,576 bytes; if the snapshot now reads 2,097,152, the method returns false.
     * NetworkUtils.shouldAttemptDownload must also agree before the download is removed.
     */
    public final synchronized boolean markDownloadMirrorsExhausted(Context context, long downloadId,
            UpdateInfo target, long downloadedBytes, UpdateInfo fallback, Set<String> sources, Set<String> urls) {
        // If target's version differs from the stored one the snapshot is NONE with id 0, so the
        // id check below fails unless downloadId is 0.
        AppUpdateDownloadSnapshot state = getDownloadState(context, target.versionCode);
        if (state.downloadId == downloadId && state.downloadedBytes == downloadedBytes) {
            if (NetworkUtils.shouldAttemptDownload(context, state)) {
                if (downloadId < -1L) {
                    CollectionUtils.cancelProxyDownload(context, downloadId);
                } else {
                    Object systemService = context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager manager = systemService instanceof DownloadManager
                            ? (DownloadManager) systemService : null;
                    if (manager == null) {
                        return false;
                    }
                    manager.remove(downloadId);
                }
                if (fallback == null) {
                    // The id and version stay stored, so getDownloadState then reports FAILED with
                    // mirrorsExhausted set instead of NONE.
                    context.getSharedPreferences("app_update_download", Context.MODE_PRIVATE).edit()
                            .putBoolean("mirrors_exhausted", true).apply();
                    return true;
                }
                resetAll(context);
                // The fallback starts from an empty state; if it cannot start, the old id and
                // version are written back with the exhausted flag so the failure remains visible.
                if (!startDownload(context, fallback, sources, urls)) {
                    context.getSharedPreferences("app_update_download", Context.MODE_PRIVATE).edit()
                            .putLong("download_id", downloadId)
                            .putLong("version_code", target.versionCode)
                            .putBoolean("mirrors_exhausted", true).apply();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a stored id other than -1 and 0, mirrors not exhausted and a stored download URL; the
     * UpdateInfo for the watchdog is rebuilt from preferences. Only pending, running, paused and
     * retryable failed states get a watchdog. Returns true when one is already active for this id
     * or a new one was started.
     */
    public final boolean resumePendingDownload(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_update_download", Context.MODE_PRIVATE);
        long downloadId = prefs.getLong("download_id", -1L);
        if (downloadId != -1L && downloadId != 0L && !prefs.getBoolean("mirrors_exhausted", false)) {
            String downloadUrl = prefs.getString("download_url", null);
            if (downloadUrl != null) {
                long versionCode = prefs.getLong("version_code", 0L);
                String storedVersionName = prefs.getString("version_name", "");
                // getString may return null when the key is stored as null, so both strings fall
                // back to empty.
                String versionName = storedVersionName == null ? "" : storedVersionName;
                String storedSourceUrl = prefs.getString("source_url", "");
                String sourceUrl = storedSourceUrl == null ? "" : storedSourceUrl;
                UpdateInfo target = new UpdateInfo(versionCode, versionName, downloadUrl, "", sourceUrl);
                AppUpdateDownloadSnapshot snapshot = getDownloadState(context, versionCode);
                DownloadState state = snapshot.state;
                if (state != DownloadState.SUCCESSFUL && state != DownloadState.NONE) {
                    if (state == DownloadState.FAILED) {
                        // A failure whose reason NetworkUtils does not count as retryable gets no
                        // watchdog and returns false.
                        if (!NetworkUtils.isRetryableStatus(snapshot.reason)) {
                            return false;
                        }
                    }
                    Context appContext = context.getApplicationContext();
                    Set<String> empty = Collections.emptySet();
                    Set<String> storedSources = prefs.getStringSet("tried_sources", empty);
                    Set<String> triedSources = new LinkedHashSet<>(storedSources == null ? empty : storedSources);
                    Set<String> storedUrls = prefs.getStringSet("tried_urls", empty);
                    Set<String> triedUrls = new LinkedHashSet<>(storedUrls != null ? storedUrls : empty);
                    // A watchdog for this download is already running.
                    if (NetworkUtils.monitoredDownloadId == downloadId) {
                        Job job = NetworkUtils.job;
                        if (job != null && job.isActive()) {
                            return true;
                        }
                    }
                    // Any other watchdog, or a finished one for this id, is cancelled and the
                    // static ids cleared before a new one is set up.
                    Job job = NetworkUtils.job;
                    if (job != null) {
                        job.cancel(null);
                    }
                    NetworkUtils.job = null;
                    NetworkUtils.monitoredDownloadId = -1L;
                    NetworkUtils.retryingDownloadId = -1L;
                    // The monitored id is set before launch so the new watchdog and later calls
                    // see which download it owns.
                    NetworkUtils.monitoredDownloadId = downloadId;
                    // Launched with LAZY and started explicitly on the next line.
                    Job watchdog = BuildersKt.launch(NetworkUtils.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY,
                            new MirrorWatchdog(triedSources, triedUrls, appContext, target, downloadId));
                    watchdog.start();
                    NetworkUtils.job = watchdog;
                    return true;
                }
            }
        }
        return false;
    }

    /** The single manager, as the update dialog's callers name it. */
    public static final UpdateManager instance = INSTANCE;

    /** Clears all download state: the same as resetAll. */
    public static void reset(Context context) {
        resetAll(context);
    }

    /** Opens the installer for the downloaded file: the same as prepareInstall. */
    public static void installUpdate(Context context, boolean fromDialog) {
        // fromDialog is passed through unchanged, so true reopens settings or the installer even
        // when their flags are already set.
        prepareInstall(context, fromDialog);
    }
}
