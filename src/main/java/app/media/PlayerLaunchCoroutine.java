/*
 * Saves or clears the watch-history entry for one playback session, run as a single-argument
 * suspend lambda. If the shared saveState has not yet recorded a removal, any removeOption other
 * than KEEP_BOTH decides whether the completed entry is deleted from the reporter's store. A
 * successful deletion may also queue a status update keyed by syncKey. With KEEP_BOTH, the
 * position and duration are written instead, for the series episode or the movie. They go with a
 * subtitle title and disabled flag taken from the launch intent or the stored item, and a sync
 * snapshot is queued when syncing is on.
 */
package app.media;

import android.content.Intent;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import app.favorites.HistoryRemoveOption;
import app.playback.MovieItem;
import app.playback.NativeProgressSyncSnapshot;
import app.playback.PlaybackItem;
import app.playback.SeriesItem;
import app.dispatch.ContentProbe;
import app.catalog.ui.DispatchSuspendLambda;

public final class PlayerLaunchCoroutine extends SuspendLambda implements Function1<Object, Object> {
    /**
     * Shared mutable state: removed stops later runs from touching history once an entry was
     * deleted, and watched is never reset to false here.
     */
    public final ProgressSaveState saveState;
    public final HistoryRemoveOption removeOption;
    public final ProgressReporter reporter;
    public final int contentId;
    /**
     * A blank syncKey (empty or whitespace) skips both the status update and the snapshot upload.
     */
    public final String syncKey;
    public final UploadKey mediaInfo;
    public final boolean isSeries;
    public final int episodeNumber;
    public final String episodeId;
    public final Intent intent;
    public final long position;
    public final long duration;
    public final String streamTitle;
    public final boolean syncEnabled;

    public PlayerLaunchCoroutine(ProgressSaveState saveState, HistoryRemoveOption removeOption, ProgressReporter reporter,
            int contentId, String syncKey, UploadKey mediaInfo, boolean isSeries, int episodeNumber, String episodeId,
            Intent intent, long position, long duration, String streamTitle, boolean syncEnabled,
            Continuation<Object> completion) {
        super(1, completion);
        this.saveState = saveState;
        this.removeOption = removeOption;
        this.reporter = reporter;
        this.contentId = contentId;
        this.syncKey = syncKey;
        this.mediaInfo = mediaInfo;
        this.isSeries = isSeries;
        this.episodeNumber = episodeNumber;
        this.episodeId = episodeId;
        this.intent = intent;
        this.position = position;
        this.duration = duration;
        this.streamTitle = streamTitle;
        this.syncEnabled = syncEnabled;
    }

    @Override
    public final Object invoke(Object p1) {
        Continuation<Object> completion = (Continuation<Object>) p1;
        // Builds a fresh copy bound to the given completion and runs its body at once; the body
        // never suspends, so returning Unit directly matches what invokeSuspend returns.
        PlayerLaunchCoroutine coroutine = new PlayerLaunchCoroutine(saveState, removeOption, reporter, contentId, syncKey,
                mediaInfo, isSeries, episodeNumber, episodeId, intent, position, duration, streamTitle, syncEnabled,
                completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if resumed with a failure result, before any state is read.
        ResultKt.throwOnFailure(result);
        boolean removed = this.saveState.removed;
        Unit unit = Unit.INSTANCE;
        // Once a removal has happened, later runs do nothing, so progress is not saved again for a
        // deleted entry.
        if (!removed) {
            HistoryRemoveOption option = this.removeOption;
            HistoryRemoveOption keepBoth = HistoryRemoveOption.KEEP_BOTH;
            boolean flag = false;
            if (option != keepBoth) {
                // Ordinal 0 removes only when the id is positive and its history mark could be
                // cleared (markUnwatched, as with REMOVE_BOTH elsewhere). Ordinal 1 removes only when the item is watched, and
                // ordinal 2 always removes. Any other ordinal throws NoWhenBranchMatchedException.
                int ordinal = option.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        flag = true;
                    } else if (this.saveState.watched || this.reporter.store.isWatched(this.contentId)) {
                        flag = true;
                    }
                } else {
                    ContentProbe store = this.reporter.store;
                    int id = this.contentId;
                    if (id > 0) {
                        String key = String.valueOf(id);
                        flag = store.localRepository.markUnwatched(key, "native_tv_player");
                    }
                }
                // Removal needs both the option's verdict and a successful removeCompletedEntry;
                // only then is removed latched true, so a failed delete leaves the state open for
                // another run.
                if (flag && this.reporter.store.removeCompletedEntry(this.contentId)) {
                    this.saveState.removed = true;
                    if (!StringsKt.isBlank(syncKey)) {
                        // The timestamp is taken once, before the update is handed to
                        // DownloadCleanup.cacheResult, and captured by the lambda.
                        long currentTimeMillis = System.currentTimeMillis();
                        DownloadCleanup.cacheResult(this.mediaInfo,
                                cont -> StatusUpdateCoroutineKt.StatusUpdateCoroutine(this.reporter, syncKey, this.contentId, currentTimeMillis, cont));
                        return unit;
                    }
                }
            } else {
                PlaybackItem item;
                // Series lookups need the episode id and number, while movies are found by content
                // id alone. If the item is of neither type, the subtitle values below fall back to
                // null and false.
                if (isSeries) {
                    ContentProbe store = this.reporter.store;
                    int id = this.contentId;
                    int episode = this.episodeNumber;
                    item = store.findSeries(episodeId, id, episode);
                } else {
                    item = this.reporter.store.findMovie(this.contentId);
                }
                String subtitleTitle;
                // Intent extras win over stored values. Example: web_subtitle=2 with
                // web_subtitle_title "English" keeps "English", but web_subtitle=-1, or a non-int
                // extra read as the default -1, clears the title and disables subtitles below.
                if (intent.hasExtra("web_subtitle")) {
                    subtitleTitle = intent.getStringExtra("web_subtitle_title");
                    if (intent.getIntExtra("web_subtitle", -1) < 0) {
                        subtitleTitle = null;
                    }
                } else if (item instanceof MovieItem) {
                    subtitleTitle = ((MovieItem) item).subtitleLabel;
                } else if (!(item instanceof SeriesItem)) {
                    subtitleTitle = null;
                } else {
                    subtitleTitle = ((SeriesItem) item).subtitleLabel;
                }
                // from here on the flag means "subtitles disabled"
                if (intent.hasExtra("web_subtitle")) {
                    // A non-negative index leaves the flag false, so an explicitly chosen web
                    // subtitle counts as enabled.
                    if (intent.getIntExtra("web_subtitle", -1) < 0) {
                        flag = true;
                    }
                } else if (item instanceof MovieItem) {
                    flag = ((MovieItem) item).subtitlesDisabled;
                } else if (item instanceof SeriesItem) {
                    flag = ((SeriesItem) item).subtitlesDisabled;
                }
                if (isSeries) {
                    ContentProbe.saveProgress(this.reporter.store, this.contentId,
                            this.episodeNumber, episodeId, position, duration, streamTitle, null, subtitleTitle, flag, 512);
                } else {
                    this.reporter.store.applyMoviePlayback(this.contentId, position, duration, streamTitle, null,
                            subtitleTitle, flag);
                }
                ProgressSaveState state = this.saveState;
                // watched is sticky: a true value from an earlier run is kept even if the store
                // now reports false.
                if (!state.watched) {
                    state.watched = this.reporter.store.isWatched(this.contentId);
                }
                // The snapshot takes season and episode from mediaInfo rather than episodeNumber,
                // plus a fresh timestamp, and is queued through a DispatchSuspendLambda of kind 3.
                if (this.syncEnabled && !StringsKt.isBlank(syncKey)) {
                    UploadKey info = this.mediaInfo;
                    NativeProgressSyncSnapshot snapshot = new NativeProgressSyncSnapshot(this.contentId,
                            isSeries ? "series" : "movie", info.season, info.episode, position, duration,
                            System.currentTimeMillis(), streamTitle, null, subtitleTitle, flag);
                    DownloadCleanup.cacheResult(this.mediaInfo, new DispatchSuspendLambda(3, this.reporter, syncKey, snapshot));
                }
            }
        }
        return unit;
    }
}
