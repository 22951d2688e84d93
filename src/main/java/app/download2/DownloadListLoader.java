/*
 * Builds the combined list of exported downloads for display, as a coroutine body run in a
 * CoroutineScope. Finished files come from DownloadSettings, are cached in DownloadUtils and get
 * saved playback progress attached. Active and pending whole-file jobs come from
 * WholeFileDownloadService. Both kinds become DownloadItem values through
 * DownloadUtils.createItem, finished files first. DownloadUtils.startTimes is then pruned to the
 * ids in the result.
 */
package app.download2;

import kotlin.coroutines.jvm.internal.SuspendLambda;








import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.download.NativeDownloadPlaybackProgress;

import app.favorites.FavoriteSyncPrefs;
import app.favorites.LocalSyncRepository;
import app.favorites.PlaybackCompletion;
import app.favorites.PlaybackDisplayProgress;

import network.AppUtils;

import app.media.FileProgress;

import app.lift.util.AppHelpers;

import android.content.Context;

import io.lift.app.cast.WholeFileDownloadService;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class DownloadListLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;

    public DownloadListLoader(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Each call creates a fresh instance and runs its body directly; the body never suspends,
        // so the value returned is the merged list.
        return ((DownloadListLoader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DownloadListLoader(context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppHelpers.throwIfFailure(result);
        DownloadUtils utils = DownloadUtils.INSTANCE;
        Context context = this.context;
        Iterable files;
        // The resolved file list is rebuilt only when the exported files have changed
        synchronized (utils) {
            DownloadSettings exportedFiles = DownloadSettings.INSTANCE;
            List list = DownloadSettings.getFiles(context);
            // Lists are compared by equality, so a freshly read but equal list keeps the cached
            // result and skips fillMissingPosters. The lock keeps lastFiles and cachedFiles
            // updated together.
            if (!Intrinsics.areEqual(DownloadUtils.lastFiles, list)) {
                DownloadUtils.cachedFiles = AppUtils.fillMissingPosters(context, list);
                DownloadUtils.lastFiles = list;
            }
            files = DownloadUtils.cachedFiles;
        }
        String tag = WholeFileDownloadService.TAG;
        // Active jobs come before pending ones, and plus copies them into a new list, so later
        // changes in the service do not affect this pass.
        List jobs = CollectionsKt.plus((java.util.Collection) ((Collection) WholeFileDownloadService.activeJobs), (Iterable) ((Iterable) WholeFileDownloadService.pendingJobs));
        Context callerContext = this.context;

        int fileCount = CollectionsKt.collectionSizeOrDefault(files, 10);
        ArrayList items = new ArrayList<>(fileCount);
        int index = 0;
        for (Object element : files) {
            int nextIndex = index + 1;
            FileEntry entry = (FileEntry) element;
            // A file whose uri is in DownloadUtils.removingUris is shown as removing instead of
            // completed.
            String state = DownloadUtils.removingUris.contains(entry.uri) ? "removing" : "completed";
            String downloadId = "export:file:" + entry.uri;
            // Progress is fixed at 100, with the file size as both downloaded and total bytes. The
            // list position is passed as the creation offset, so the first-seen time of file n is
            // process start plus n milliseconds, which keeps list order in createdAt.
            DownloadItem item = DownloadUtils.createItem(downloadId, entry.uri, entry.mime, entry.name, entry.title, entry.poster, entry.playlist, entry.season, entry.episode, state, 100, entry.bytes, entry.bytes, index);
            int franchiseId = entry.franchiseId;
            NativeDownloadPlaybackProgress progress;
            // Playback progress is looked up only for a positive franchise id; 0 or a negative id
            // leaves it null.
            if (franchiseId > 0) {
                FavoriteSyncPrefs repository = FavoriteSyncPrefs.INSTANCE;
                Context applicationContext = callerContext.getApplicationContext();
                LocalSyncRepository store = repository.getFavoriteStore(applicationContext);
                int season = entry.season;
                PlaybackDisplayProgress stored;
                String episode;
                // Episode progress needs both a positive season and a non-blank episode; otherwise
                // the entry is read as a movie, so season 0 with episode 3 uses movie progress.
                if (season > 0 && !StringsKt.isBlank(episode = entry.episode)) {
                    stored = store.getEpisodeProgress(episode, franchiseId, season);
                } else {
                    stored = store.getMovieProgress(franchiseId);
                }
                if (stored != null) {
                    int watchedThreshold = PlaybackCompletion.getWatchedThresholdPercent(callerContext);
                    progress = new NativeDownloadPlaybackProgress(stored.positionMs, stored.durationMs, stored.updatedAt, stored.watched, watchedThreshold);
                    // Progress that has not started is dropped, so the item carries none.
                    if (!progress.isStarted()) {
                        progress = null;
                    }
                } else {
                    progress = null;
                }
            } else {
                progress = null;
            }
            DownloadMetadata metadata = item.metadata;
            // Rebuilds the item with the same fields but attaches the playback progress, which
            // createItem always leaves null.
            items.add(new DownloadItem(item.downloadId, item.manifestUrl, item.mimeType, item.state, item.progress, item.bytesDownloaded, item.contentLength, 0, 0, item.createdAt, item.updatedAt, metadata, progress));
            index = nextIndex;
        }

        int jobCount = CollectionsKt.collectionSizeOrDefault(jobs, 10);
        ArrayList work = new ArrayList<>(jobCount);
        int size = jobs.size();
        int jobIndex = 0;
        while (jobIndex < size) {
            Object element = jobs.get(jobIndex);
            jobIndex++;
            FileProgress job = (FileProgress) element;
            DownloadUtils owner = DownloadUtils.INSTANCE;
            String downloadId = "export:job:" + job.key;
            String stateLabel = job.state;
            // Maps the service's displayed state label to an item state
            int hashCode = stateLabel.hashCode();
            String state;
            // Hash codes are compared first and equals confirms. Any label other than the three
            // checked, including one whose hash collides, falls back to downloading.
            if (hashCode != 1155773145) {
                if (hashCode != 1301278582) {
                    if (hashCode == 1832067767 && stateLabel.equals("В очереди")) {
                        state = "queued";
                    } else {
                        state = "downloading";
                    }
                } else if (stateLabel.equals("Отмена…")) {
                    state = "removing";
                } else {
                    state = "downloading";
                }
            } else if (stateLabel.equals("Ошибка")) {
                state = "failed";
            } else {
                state = "downloading";
            }
            // Job items have an empty manifest url, no mime type and total bytes of -1 for
            // unknown. They pass the sentinel offset, so they get the current time when first
            // seen.
            work.add(DownloadUtils.createItem(downloadId, "", null, job.title, job.titleGroup, job.poster, job.playlist, job.season, job.episode, state, job.percent, job.bytes, -1L, 4611686018427387903L));
        }

        List merged = CollectionsKt.plus((java.util.Collection) items, (Iterable) work);
        int idCount = CollectionsKt.collectionSizeOrDefault(merged, 10);
        ArrayList ids = new ArrayList<>(idCount);
        int mergedSize = merged.size();
        int mergedIndex = 0;
        while (mergedIndex < mergedSize) {
            Object element = merged.get(mergedIndex);
            mergedIndex++;
            ids.add(((DownloadItem) element).downloadId);
        }
        Set idSet = CollectionsKt.toSet((Iterable) ids);
        ((AbstractMap) DownloadUtils.startTimes).keySet().retainAll(idSet);
        return merged;
    }
}
