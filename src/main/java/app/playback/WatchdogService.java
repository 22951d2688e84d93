/*
 * Follows a playing session and turns the player's position into progress snapshots, completion
 * notices and a one-time session start for watched movies. start stores the item, title and
 * positionProvider callbacks, the last of which is used as a duration, then launches a
 * PlaybackWatchdog on the lifecycle scope. trackProgress reads the player, notifies completion
 * once per session, and either passes a watched movie to startSession or builds and enqueues a
 * snapshot through createSegment. submit launches a refresh job for a snapshot unless a skip job
 * is active or its key matches lastKey. stop cancels both jobs and clears the callbacks.
 */
package app.playback;

import android.content.Context;
import androidx.lifecycle.LifecycleCoroutineScope;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import app.favorites.HistoryRemoveOption;
import app.favorites.PlaybackCompletion;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import androidx.media3.common.Player;
import app.dispatch.ContentProbe;
import app.tasks.SessionTask;
import kotlin.text.StringsKt;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class WatchdogService {
    public final LifecycleCoroutineScope lifecycle;
    public final CompletionNotifier notifier;
    /**
     * Shared by all instances. It combines a SupervisorJob, so one failing child does not cancel
     * the others, with the IO dispatcher.
     */
    public static final CoroutineScope scope;

    public final ContentProbe contextHolder;
    public Job initJob;
    public Job skipJob;
    /**
     * Set by submit only while a skip job is active and it is asked to; cleared by startSession
     * and stop.
     */
    public NativeProgressSyncSnapshot pendingSegment;

    /**
     * Volatile so a write on one thread is seen by coroutines on others. In the shown code only
     * startSession sets it, and once it is true trackProgress and submit return at once.
     */
    public volatile boolean stopped;

    static {
        kotlinx.coroutines.CompletableJob supervisor = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        scope = CoroutineScopeKt.CoroutineScope(supervisor.plus(kotlinx.coroutines.Dispatchers.getIO()));
    }

    public WatchdogService(ContentProbe contextHolder, LifecycleCoroutineScope lifecycle, FavoriteSyncClient repository, CompletionNotifier notifier) {
        this.contextHolder = contextHolder;
        this.lifecycle = lifecycle;
        this.repository = repository;
        this.notifier = notifier;
        lastKey = "";
    }

    public Function0 itemProvider;
    public Function0 titleProvider;
    public Function0 positionProvider;

    /**
     * The session id that startSession already handled. trackProgress and createSegment ignore
     * that session from then on.
     */
    public String lastItemId;
    /**
     * Keeps onCompleted to one call per session id.
     */
    public String lastNotifiedId;
    public String lastKey;
    public final FavoriteSyncClient repository;

    /**
     * Trims, lowercases with the root locale and removes all whitespace; for example, "  Episode 1
     * " becomes "episode1".
     */
    public static String normalizeTitle(String str) {
        String trimmed = StringsKt.trim((CharSequence) str).toString();
        Locale locale = Locale.ROOT;
        String lower = trimmed.toLowerCase(locale);
        Pattern whitespace = Pattern.compile("\\s+");
        String result = whitespace.matcher(lower).replaceAll("");
        return result;
    }

    /**
     * Returns true only for a positive franchiseId matching the item's. For non-series it checks
     * whether the snapshot's position differs from the third argument by more than 100000 ms; for
     * example, 600000 against 650000 gives false. For series it also returns true when the
     * snapshot's season is positive and unequal to the item's, or when its normalized episode
     * title is nonblank and different.
     */
    public static boolean needsSkipSegment(NativeProgressSyncSnapshot segment, PlaybackSession item, long duration) {
        if (segment.franchiseId > 0 && segment.franchiseId == item.franchiseId) {
            boolean differentPosition = Math.abs(segment.positionMs - duration) > 100000;
            if (!Intrinsics.areEqual(item.contentType, "series")) {
                return differentPosition;
            } else {
                Integer seasonValue = item.season;
                int expectedSeason = (seasonValue != null ? seasonValue.intValue() : 0);
                String episodeValue = item.episode;
                String expectedTitle = normalizeTitle(episodeValue == null ? "" : episodeValue);
                String actualTitle = normalizeTitle(segment.episode);
                boolean differentSeason = segment.season > 0 && segment.season != expectedSeason;
                boolean differentTitle = !StringsKt.isBlank(actualTitle) && !actualTitle.equals(expectedTitle);
                if (differentSeason || differentTitle || differentPosition) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rejects non-movies, a non-positive duration and a negative position, such as an unknown
     * player duration, before asking PlaybackCompletion whether the position counts as watched.
     */
    public final boolean isEligibleMovie(PlaybackSession item, long playerPositionMs, long playerDurationMs) {
        if (!Intrinsics.areEqual(item.contentType, "movie") || playerDurationMs <= 0 || playerPositionMs < 0) {
            return false;
        } else {
            Context appContext = (Context) this.contextHolder.appContext;

            return PlaybackCompletion.isWatched(appContext, playerPositionMs, playerDurationMs);
        }
    }

    /**
     * The second argument is the position. Skipping is off only when the history option is
     * KEEP_BOTH.
     */
    public final boolean isEligibleForSkip(PlaybackSession item, long range, long durationMs) {
        boolean skipEnabled = this.contextHolder.historyOption() != HistoryRemoveOption.KEEP_BOTH;
        return skipEnabled && isEligibleMovie(item, range, durationMs);
    }

    public final void notifyIfChanged(PlaybackSession item, long currentPositionProvider, long currentTitleProvider) {
        // The second and third arguments go to isEligibleMovie as position and duration.
        if (isEligibleMovie(item, currentPositionProvider, currentTitleProvider) && !Intrinsics.areEqual(this.lastNotifiedId, item.sessionId)) {
            this.lastNotifiedId = item.sessionId;
            this.notifier.onCompleted(item);
        }
    }

    /**
     * Acts only on movies with a positive franchiseId when the history option is not KEEP_BOTH and
     * the session has not been handled yet. Recording lastItemId first and setting stopped makes
     * later trackProgress and submit calls do nothing.
     */
    public final void startSession(PlaybackSession item, String timeProvider) {
        if (!Intrinsics.areEqual(item.contentType, "movie")) {
            return;
        }
        HistoryRemoveOption mode = this.contextHolder.historyOption();
        if (mode == HistoryRemoveOption.KEEP_BOTH || item.franchiseId <= 0 || Intrinsics.areEqual(this.lastItemId, item.sessionId)) {
            return;
        }
        long now = System.currentTimeMillis();
        this.lastItemId = item.sessionId;
        this.stopped = true;
        Job job = this.initJob;
        if (job != null) {
            job.cancel(null);
        }
        this.initJob = null;
        // The old skip job is cancelled but its reference is kept in job2 for the refresh launched
        // below.
        Job job2 = this.skipJob;
        if (job2 != null) {
            job2.cancel(null);
        }
        this.skipJob = null;
        this.pendingSegment = null;
        NativeProgressQueue.INSTANCE.enqueue(new SessionTask(this, item, mode));

        FavoriteSyncClient repo = this.repository;
        String it = StringsKt.trim((CharSequence) timeProvider).toString();
        String title = !StringsKt.isBlank(it) ? it : null;
        // A blank or whitespace-only title only skips the refresh; the session task has already
        // been enqueued.
        if (title == null) {
            return;
        }
        // The previous skip job is handed over to the refresh
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (receiver, continuation) -> new StreamRefreshJob(job2, repo, title, item, now).run((kotlin.coroutines.Continuation) continuation));
    }

    /**
     * Returns null when stopped, when no item callback or item exists, or when the session is
     * already handled. Otherwise it either starts the session for a watched movie or returns the
     * snapshot that createSegment enqueued.
     */
    public final NativeProgressSyncSnapshot trackProgress(Player player) {
        if (this.stopped) {
            return null;
        }
        Function0 callback = this.itemProvider;
        if (callback == null) {
            return null;
        }
        PlaybackSession item = (PlaybackSession) callback.invoke();
        if (item == null) {
            return null;
        }
        if (Intrinsics.areEqual(this.lastItemId, item.sessionId)) {
            return null;
        }
        long currentPositionProvider = player.getCurrentPosition();

        // A missing or non-positive provided duration falls back to the player's
        Function0 callback2 = this.positionProvider;
        long providedDuration = callback2 == null ? 0L : ((Number) callback2.invoke()).longValue();
        // A missing or non-positive callback value falls back to the player's duration. In media3
        // that value is negative when unknown, which makes isEligibleMovie false and is clamped to
        // 0 in createSegment.
        long currentTitleProvider = providedDuration > 0 ? providedDuration : player.getDuration();
        notifyIfChanged(item, currentPositionProvider, currentTitleProvider);
        boolean eligibleForSkip = isEligibleForSkip(item, currentPositionProvider, currentTitleProvider);
        if (eligibleForSkip) {
            Function0 callback3 = this.titleProvider;
            String title = callback3 == null ? null : (String) callback3.invoke();
            // A null title becomes "", which startSession treats as blank, so no refresh is
            // launched.
            startSession(item, title == null ? "" : title);
            return null;
        } else {
            return createSegment(item, currentPositionProvider, currentTitleProvider);
        }
    }

    /**
     * Clamps the position to at least 0 and the duration to at least 0. Non-series get season 0
     * and an empty episode.
     */
    public final NativeProgressSyncSnapshot createSegment(PlaybackSession item, long currentPositionProvider, long currentTitleProvider) {
        long titleProvider;
        if (!Intrinsics.areEqual(this.lastItemId, item.sessionId) && item.franchiseId > 0) {
            int season = Intrinsics.areEqual(item.contentType, "series") ? item.season != null ? item.season.intValue() : 0 : 0;
            String episode = Intrinsics.areEqual(item.contentType, "series") ? item.episode != null ? item.episode : "" : "";
            long positionMs = currentPositionProvider < 0 ? 0 : currentPositionProvider;
            titleProvider = currentTitleProvider > 0 ? currentTitleProvider : 0L;
            NativeProgressSyncSnapshot session = new NativeProgressSyncSnapshot(item.franchiseId, item.contentType, season, episode, positionMs, titleProvider, System.currentTimeMillis(), item.audioTitle, item.audioTrack, item.subtitleLabel, item.subtitlesDisabled);
            // A series snapshot is enqueued only with a positive season and a nonblank episode;
            // for example, season 2 with episode "" returns null.
            if (!item.contentType.equals("series") || (season > 0 && !StringsKt.isBlank(episode))) {
                NativeProgressQueue.INSTANCE.enqueue(new SegmentUploadTask(session, this));
                return session;
            }
        }
        return null;
    }

    /**
     * stop(null) cancels earlier jobs and resets lastKey without recording progress. stopped and
     * lastItemId are left as they were.
     */
    public final void start(Player player, Function0 titleProvider, Function0 itemProvider, Function0 positionProvider) {
        stop(null);
        this.itemProvider = itemProvider;
        this.titleProvider = titleProvider;
        this.positionProvider = positionProvider;
        PlaybackWatchdog watchdog;
        watchdog = new PlaybackWatchdog(this, player);
        initJob = kotlinx.coroutines.BuildersKt.launch(lifecycle, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (receiver, continuation) -> watchdog.run((CoroutineScope) receiver, (kotlin.coroutines.Continuation) continuation));
    }

    public final void stop(Player player) {
        if (player != null) {
            // Runs before the callbacks are cleared, because trackProgress reads them. Its result
            // is not submitted here.
            trackProgress(player);
        }
        Job job = this.initJob;
        if (job != null) {
            job.cancel(null);
        }
        this.initJob = null;
        Job job2 = this.skipJob;
        if (job2 != null) {
            job2.cancel(null);
        }
        this.skipJob = null;
        this.pendingSegment = null;
        this.itemProvider = null;
        this.titleProvider = null;
        this.positionProvider = null;
        this.lastKey = "";
    }

    /**
     * Does nothing when stopped or when the title callback gives a blank value.
     */
    public final void submit(NativeProgressSyncSnapshot segment, boolean enqueuePending) {
        if (this.stopped) {
            return;
        }

        NativeProgressSyncSnapshot s = segment;
        FavoriteSyncClient repo = this.repository;
        Function0 callback = this.titleProvider;
        String title = callback == null ? null : (String) callback.invoke();
        if (title == null) {
            title = "";
        }
        if (StringsKt.isBlank(title)) {
            return;
        }

        // While a job is running the segment is only remembered when asked to
        Job job = this.skipJob;
        // While a skip job is active the snapshot is dropped, or only remembered in pendingSegment
        // when enqueuePending is true.
        if (job != null && job.isActive()) {
            if (enqueuePending) {
                this.pendingSegment = s;
            }
            return;
        }

        Integer contentId = s.franchiseId;
        String type = s.contentType;
        Integer season = s.season;
        String episode = s.episode;
        // Integer division truncates, so 599999 ms becomes 599 s, and position changes under a
        // second do not alter the key.
        Long positionSec = Long.valueOf(s.positionMs / 1000);
        Long durationSec = Long.valueOf(s.durationMs / 1000);

        String sourceName = s.audioTitle;
        if (sourceName == null) {
            sourceName = "";
        }

        Integer sourceIndexValue = s.audioTrack;
        // A missing audio track is written as -1 in the key.
        int sourceIndex = sourceIndexValue != null ? sourceIndexValue.intValue() : -1;

        String sourceKey = s.subtitleLabel;
        if (sourceKey == null) {
            sourceKey = "";
        }
        // For example: 42, movie, season 0, empty episode, 600 s, 5400 s, empty source, -1, empty
        // label and false give "42:movie:0::600:5400::-1::false".
        String key = kotlin.collections.CollectionsKt.joinToString(java.util.Arrays.asList(new Object[]{contentId, type, season, episode, positionSec, durationSec, sourceName, sourceIndex, sourceKey, s.subtitlesDisabled}), ":", "", "", -1, "...", null);
        // An unchanged key starts no new job; the key is handed to the refresh job.
        if (!Intrinsics.areEqual(key, this.lastKey)) {
            final String baseUrl = title;
            this.skipJob = kotlinx.coroutines.BuildersKt.launch(this.lifecycle, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (receiver, continuation) -> RefreshJobKt.refreshJob(repo, baseUrl, s, this, key, (kotlin.coroutines.Continuation) continuation));
        }
    }

    /**
     * Saves the player's position now (the mobile screen does it on every pause): the progress is
     * captured and sent as onStop sends it.
     */
    public final void saveProgress(Player player) {
        // Passing false means a save made while a skip job is active is dropped rather than kept
        // as pending.
        NativeProgressSyncSnapshot segment = trackProgress(player);
        if (segment != null) {
            submit(segment, false);
        }
    }
}
