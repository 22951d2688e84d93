/*
 * Controls downloads by sending Media3 DownloadService action intents to NativeDownloadService,
 * and maps Media3 Download records to DownloadItem values. Add, pause, resume and remove each
 * build one intent and start the service, in foreground mode on API 26 and later. Any thrown error
 * is logged and turned into a false result. Remove also deletes the download's subtitle file and
 * its staging leftovers from app storage. buildDownloadInfo combines a Download with playlist
 * metadata parsed from the request data and with saved playback progress read from the favorites
 * store.
 */
package app.download;











import kotlin.ResultKt;
import kotlin.ranges.RangesKt;
import kotlin.io.FilesKt;
import kotlin.math.MathKt;
import kotlinx.coroutines.BuildersKt;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.offline.Download;
import kotlinx.coroutines.Dispatchers;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.Result;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.download2.CoroutineHolder;
import app.favorites.FavoriteSyncPrefs;
import app.favorites.LocalSyncRepository;
import app.favorites.PlaybackCompletion;
import app.favorites.PlaybackDisplayProgress;
import io.lift.app.player.download.NativeDownloadService;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class NativeDownloadRepo {

    /**
     * Application context, so the repo does not keep a shorter-lived caller context alive.
     */
    public final Context appContext;
    /**
     * Read by buildDownloadInfo for movie and episode playback progress.
     */
    public final LocalSyncRepository downloadStore;
    /**
     * removeDownload reads this helper's appContext to find the subtitle directory under the app
     * files directory.
     */
    public final NativeSubtitleHelper subtitleStore;

    public NativeDownloadRepo(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        Context context = ctx.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "appContext");
        this.appContext = context;
        this.subtitleStore = new NativeSubtitleHelper(this.appContext, 0);
        FavoriteSyncPrefs defaultHelper = FavoriteSyncPrefs.INSTANCE;
        Context context2 = this.appContext;
        Intrinsics.checkNotNullExpressionValue(context2, "appContext");
        this.downloadStore = defaultHelper.getFavoriteStore(context2);
    }

    public final boolean addDownload(DownloadRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        String id = request.id;
        Intrinsics.checkNotNullExpressionValue(id, "id");
        // A blank id, or a set CoroutineHolder.started flag, rejects the request before any intent
        // is built. resumeDownload checks the same flag.
        if (StringsKt.isBlank(id) || CoroutineHolder.started.get()) {
            return false;
        }
        Object result;
        try {
            Context context = this.appContext;
            // Stop reason 0 is Media3's no-stop value, so the added download is free to start.
            Intent data = new Intent(context, NativeDownloadService.class)
                    .setAction("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD")
                    .putExtra("foreground", true)
                    .putExtra("download_request", request)
                    .putExtra("stop_reason", 0);
            int ignored = Util.SDK_INT;
            // From API 26 a background app must start services with startForegroundService. The
            // foreground extra tells the Media3 service to run in the foreground.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(data);
            } else {
                context.startService(data);
            }
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            // Any Throwable, including a refused service start, becomes a Kotlin Result failure
            // instead of propagating.
            result = ResultKt.createFailure(e);
        }
        Throwable g = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (g != null) {
            Log.e("NativeDownloadRepo", "Unable to add download: " + id, g);
        }
        // True means only that the intent was handed to the system, because the service handles
        // the action later.
        return !(result instanceof Result.Failure);
    }

    /**
     * Trims whitespace and accepts 1 to 300 characters. For example, "  abc " yields "abc", while
     * "   " or a 301-character id yields null, which callers treat as a rejected id.
     */
    public static String sanitizeId(String downloadId) {
        String trimmed = StringsKt.trim((CharSequence) ((CharSequence) downloadId)).toString();
        if (trimmed.length() > 0 && trimmed.length() <= 300) {
            return trimmed;
        }
        return null;
    }

    /**
     * Puts stop reason 1001 on the content id. resumeDownload sends the same action with stop
     * reason 0.
     */
    public final boolean pauseDownload(String downloadId) {
        Intrinsics.checkNotNullParameter(downloadId, "downloadId");
        String key = sanitizeId(downloadId);
        if (key == null) {
            return false;
        }
        Object result;
        try {
            Context context = this.appContext;
            Intent data = new Intent(context, NativeDownloadService.class)
                    .setAction("androidx.media3.exoplayer.downloadService.action.SET_STOP_REASON")
                    .putExtra("foreground", true)
                    .putExtra("content_id", key)
                    .putExtra("stop_reason", 1001);
            int ignored = Util.SDK_INT;
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(data);
            } else {
                context.startService(data);
            }
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        Throwable g = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (g != null) {
            Log.e("NativeDownloadRepo", "Unable to pause download: " + key, g);
        }
        return !(result instanceof Result.Failure);
    }

    /**
     * Sends REMOVE_DOWNLOAD, and only when the intent was sent does it delete subtitle files. A
     * failed subtitle cleanup is logged and never changes the returned value.
     */
    public final boolean removeDownload(String downloadId) {
        Intrinsics.checkNotNullParameter(downloadId, "downloadId");
        String key = sanitizeId(downloadId);
        if (key == null) {
            return false;
        }
        Object result;
        try {
            Context context = this.appContext;
            Intent data = new Intent(context, NativeDownloadService.class)
                    .setAction("androidx.media3.exoplayer.downloadService.action.REMOVE_DOWNLOAD")
                    .putExtra("foreground", true)
                    .putExtra("content_id", key);
            int ignored = Util.SDK_INT;
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(data);
            } else {
                context.startService(data);
            }
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        Throwable g = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (g != null) {
            Log.e("NativeDownloadRepo", "Unable to remove download: " + key, g);
        }
        boolean success = !(result instanceof Result.Failure);
        if (success) {
            NativeSubtitleHelper store = this.subtitleStore;
            // sanitizeId already guarantees a trimmed, non-empty key, so this check passes for any
            // key that reached here.
            if (!StringsKt.isBlank(key)) {
                File dir = new File(store.appContext.getFilesDir(), "native_download_subtitles");
                // Subtitle files are named by sha256Hex of the id rather than by the raw id, so
                // the same hashing must be used wherever they are written.
                String fileKey = NativeSubtitleHelper.sha256Hex(key);
                File subtitleFile = new File(dir, fileKey);
                // A missing file counts as removed. deleteRecursively also removes a directory at
                // that name.
                boolean subtitleRemoved = !subtitleFile.exists() || FilesKt.deleteRecursively(subtitleFile);
                boolean leftoversRemoved = true;
                // listFiles returns null when the directory is missing or unreadable, and then no
                // leftovers are checked.
                File[] files = dir.listFiles();
                if (files != null) {
                    // Staging, backup and temporary files left behind for this download
                    ArrayList<File> leftovers = new ArrayList<>();
                    for (File file : files) {
                        String name = file.getName();
                        // For fileKey ab12, a file named .ab12-3.stage matches, while ab12.stage
                        // and .ab12-3.srt do not.
                        if (StringsKt.startsWith(name, "." + fileKey + "-", false)
                                && (StringsKt.endsWith(name, ".stage", false)
                                        || StringsKt.endsWith(name, ".backup", false)
                                        || StringsKt.endsWith(name, ".tmp", false))) {
                            leftovers.add(file);
                        }
                    }
                    // Stops at the first leftover that exists but cannot be deleted
                    for (File leftover : leftovers) {
                        if (leftover.exists() && !FilesKt.deleteRecursively(leftover)) {
                            leftoversRemoved = false;
                            break;
                        }
                    }
                }
                // The warning is skipped only when both the main file and every matching leftover
                // are gone.
                if (subtitleRemoved && leftoversRemoved) {
                    return success;
                }
            }
            // Reached when a subtitle deletion failed. The download removal intent had already
            // been sent successfully.
            Log.w("NativeDownloadRepo", "Unable to remove subtitle files: " + key);
        }
        return success;
    }

    /**
     * Same started gate as addDownload. pauseDownload and removeDownload do not check it, so they
     * still work while it is set.
     */
    public final boolean resumeDownload(String downloadId) {
        Intrinsics.checkNotNullParameter(downloadId, "downloadId");
        if (CoroutineHolder.started.get()) {
            return false;
        }
        String key = sanitizeId(downloadId);
        if (key == null) {
            return false;
        }
        Object result;
        try {
            Context context = this.appContext;
            Intent data = new Intent(context, NativeDownloadService.class)
                    .setAction("androidx.media3.exoplayer.downloadService.action.SET_STOP_REASON")
                    .putExtra("foreground", true)
                    .putExtra("content_id", key)
                    .putExtra("stop_reason", 0);
            int ignored = Util.SDK_INT;
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(data);
            } else {
                context.startService(data);
            }
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        Throwable g = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (g != null) {
            Log.e("NativeDownloadRepo", "Unable to resume download: " + key, g);
        }
        return !(result instanceof Result.Failure);
    }

    /**
     * Suspends while LoadAllDownloads runs on the IO dispatcher, then resumes the caller with its
     * list. As a suspend function called from Java, it may return the coroutine suspension marker
     * instead of a list.
     */
    public final Object refresh(Continuation<? super java.util.List<DownloadItem>> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), new LoadAllDownloads(this, null), continuation);
    }

    /**
     * Static helper that takes the repo explicitly and reads only its downloadStore and
     * appContext. For progress, a percent of 42.6 rounds to 43 and a percent of 130.0 clamps to
     * 100.
     */
    public static final DownloadItem buildDownloadInfo(NativeDownloadRepo repo, Download download) {
        // State 3 always reports 100, whatever download.getPercentDownloaded() holds. A NaN or negative value reports
        // 0.
        int progress = (download.state != 3)
                ? (Float.isNaN(download.getPercentDownloaded()) || download.getPercentDownloaded() < 0.0F)
                        ? 0 : RangesKt.coerceIn(MathKt.roundToInt(download.getPercentDownloaded()), 0, 100)
                : 100;
        NativeDownloadPlaybackProgress progressInfo = null;
        byte[] data = download.request.data;
        Intrinsics.checkNotNullExpressionValue(data, "data");
        // parsePlaylist may return null. Then no playback progress is looked up, and the creation
        // time falls back to download.startTimeMs.
        DownloadMetadata metadata = MetadataJson.parsePlaylist(data);
        progressLookup: {
            if (metadata != null) {
                int tmdbId = metadata.franchiseId;
                // Only a positive franchiseId leads to a progress lookup.
                if (tmdbId > 0) {
                    Integer season = metadata.season;
                    int seasonNumber = season != null ? (int) season : 0;
                    // A positive season with a non-blank episode reads episode progress. A blank
                    // or missing episode, or a null or non-positive season, reads movie progress.
                    // For example, season 2 with episode "5" calls getEpisodeProgress("5", id, 2).
                    PlaybackDisplayProgress displayProgress = (seasonNumber > 0)
                        ? (metadata.episode == null || StringsKt.isBlank(metadata.episode))
                            ? repo.downloadStore.getMovieProgress(tmdbId)
                            : (season == null) ? null
                                : repo.downloadStore.getEpisodeProgress(metadata.episode, tmdbId, season)
                        : repo.downloadStore.getMovieProgress(tmdbId);
                    if (displayProgress == null) {
                        // The labeled break leaves progressInfo null when nothing was saved for
                        // this title.
                        break progressLookup;
                    }
                    PlaybackDisplayProgress d = displayProgress;
                    List thresholdOptions = PlaybackCompletion.thresholdOptions;
                    Context appContext = repo.appContext;
                    Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
                    // The user's watched-threshold percent is read from the app context on every
                    // call and passed into the progress value.
                    int threshold = PlaybackCompletion.getWatchedThresholdPercent(appContext);
                    NativeDownloadPlaybackProgress candidate = new NativeDownloadPlaybackProgress(
                            d.positionMs, d.durationMs, d.updatedAt, d.watched, threshold);
                    // Progress that isStarted rejects is dropped, so the item carries null rather
                    // than an unstarted record.
                    if (candidate.isStarted()) {
                        progressInfo = candidate;
                    }
                }
            }
        }
        String id = download.request.id;
        Intrinsics.checkNotNullExpressionValue(id, "id");
        String uri = download.request.uri.toString();
        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        String state;
        // Numeric Media3 download states are mapped to lowercase names. Any value not listed, 6
        // included, becomes "unknown".
        switch (download.state) {
            case 0:
                state = "queued";
                break;
            case 1:
                state = "stopped";
                break;
            case 2:
                state = "downloading";
                break;
            case 3:
                state = "completed";
                break;
            case 4:
                state = "failed";
                break;
            case 5:
                state = "removing";
                break;
            case 7:
                state = "restarting";
                break;
            default:
                state = "unknown";
                break;
        }
        // Argument order must match DownloadItem's constructor. The creation time prefers
        // metadata.createdAt over download.startTimeMs.
        return new DownloadItem(
                id,
                uri,
                download.request.mimeType,
                state,
                progress,
                download.getBytesDownloaded(),
                download.contentLength,
                download.stopReason,
                download.failureReason,
                metadata != null ? metadata.createdAt : download.startTimeMs,
                download.updateTimeMs,
                metadata,
                progressInfo
        );
    }
}
