/*
 * Tracks playback progress for the current intent and queues progress reports for the intent's
 * franchise. updateProgress records duration and the furthest position, then calls reportProgress.
 * reportProgress filters on franchise id, removal state and history option, and for KEEP_BOTH
 * throttles to one report per 5 seconds. It marks a sync at most every 30 seconds unless forced,
 * then enqueues a PlayerLaunchCoroutine on NativeProgressQueue. setIntent resets every
 * per-playback field, so it must come before updates for a new item.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.dispatch.ContentProbe;
import app.favorites.HistoryRemoveOption;
import app.favorites.PlaybackCompletion;
import app.helpers.LiftHelpers;
import app.player.PlayerUtils;
import app.playback.NativeProgressQueue;
import app.playback.FavoriteSyncClient;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;

public final class ProgressReporter {
    public static final LinkedHashMap cache = new LinkedHashMap();
    public static final Object lock = new Object();
    /**
     * Capacity -1 is Channel.CONFLATED, so only the most recently sent event is kept.
     */
    public static final kotlinx.coroutines.channels.Channel events = kotlinx.coroutines.channels.ChannelKt.Channel(-1, kotlinx.coroutines.channels.BufferOverflow.SUSPEND, null);
    public final Context context;
    public final ContentProbe store;
    public final kotlin.Lazy lazy;
    public Intent intent;
    /**
     * Duration and position are multiplied by 1000 when reported, which gives the millisecond
     * values passed on.
     */
    public long duration;
    public long position;
    /**
     * Both timestamps are SystemClock.elapsedRealtime milliseconds, and 0 means no report or sync
     * has happened yet.
     */
    public long lastReportTime;
    public long lastSyncTime;
    public boolean active;
    public ProgressSaveState state;

    static {
        kotlinx.coroutines.CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        // Once per class load, this launches CoroutineJobDrainer on the IO dispatcher under a
        // supervisor job.
        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(PlayerUtils.withDispatcher(job, kotlinx.coroutines.Dispatchers.getIO())), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> CoroutineJobDrainerKt.CoroutineJobDrainer((kotlin.coroutines.Continuation) cont));
    }

    public ProgressReporter(Context context) {
        // Keeping the application context rather than the caller's lets the reporter outlive an
        // activity.
        this.context = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(this.context, "app");
        this.store = new ContentProbe(this.context);
        this.state = new ProgressSaveState();
        // The FavoriteSyncClient is built only when the lazy value is first read.
        this.lazy = PlayerUtils.createInitializer(() -> new FavoriteSyncClient(this.context));
    }

    public final void reportProgress() {
        reportProgress(this, 0);
    }

    public final void reportProgress(int flags) {
        reportProgress(this, flags);
    }

    // Bit 1 forces an immediate report; bit 2 marks a call from a playback position update.
    public static void reportProgress(ProgressReporter progressReporter, int flags) {
        boolean force = (flags & 1) != 0;
        // boost is true when bit 2 is clear, meaning the call did not come from updateProgress.
        boolean boost = (flags & 2) != 0 ? false : true;
        if (progressReporter.intent == null) return;
        Intent intent = progressReporter.intent;
        int franchiseId = intent.getIntExtra("progress_franchise", 0);
        ProgressSaveState dialogDismissListener = progressReporter.state;
        if (franchiseId <= 0 || dialogDismissListener.removed) return;
        // A position-update call while inactive is dropped if the option is still KEEP_BOTH.
        if (!progressReporter.active && !boost && dialogDismissListener.option == HistoryRemoveOption.KEEP_BOTH) return;

        int season = intent.getIntExtra("selected_season", Integer.MIN_VALUE);
        String episode = intent.getStringExtra("selected_episode");
        if (episode == null) {
            episode = "";
        }
        // True only when a season is set and the episode is non-blank. For example, season 2 with
        // episode "5" counts, while a missing season makes the key use season 0 and an empty
        // episode.
        boolean hasEpisode = (!(season != Integer.MIN_VALUE) || kotlin.text.StringsKt.isBlank(episode)) ? false : true;
        long millis = 1000;
        long durationMs = (long) (progressReporter.duration * millis);
        long positionMs = (long) (progressReporter.position * millis);
        if (!hasEpisode && dialogDismissListener.option == HistoryRemoveOption.KEEP_BOTH) {
            // For non-episode content still on KEEP_BOTH, other calls take the store's history
            // option directly. Position updates take it only once PlaybackCompletion.isWatched
            // says the item is watched.
            if (boost) {
                dialogDismissListener.option = progressReporter.store.historyOption();
            } else {
                ContentProbe contentProbe = progressReporter.store;
                contentProbe.getClass();
                List list = PlaybackCompletion.thresholdOptions;
                Context context = (Context) contentProbe.appContext;
                Intrinsics.checkNotNullExpressionValue(context, "appContext");
                if (PlaybackCompletion.isWatched(context, durationMs, positionMs)) {
                    dialogDismissListener.option = contentProbe.historyOption();
                }
            }
        }
        HistoryRemoveOption historyRemoveOption = dialogDismissListener.option;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Under KEEP_BOTH, nothing is sent while inactive, or within 5000 ms of the last report
        // unless forced. For example, a last report at 10000 and now 13000 is skipped. Other
        // options bypass this throttle.
        if (historyRemoveOption == HistoryRemoveOption.KEEP_BOTH && (!progressReporter.active || (!force && elapsedRealtime - progressReporter.lastReportTime < 5000))) {
            return;
        }
        progressReporter.lastReportTime = elapsedRealtime;

        // For example, a last sync at 40000 and now 65000 gives no sync unless forced, while now
        // 70000 gives a sync.
        boolean sync = force || elapsedRealtime - progressReporter.lastSyncTime >= 30000;
        if (sync) {
            progressReporter.lastSyncTime = elapsedRealtime;
        }

        String franchiseApi = intent.getStringExtra("franchise_api");
        if (franchiseApi == null) {
            franchiseApi = "";
        }

        UploadKey tryMirrorsContinuation = new UploadKey(franchiseId, hasEpisode ? season : 0, franchiseApi, hasEpisode ? episode : "");
        String audioTitle = intent.getStringExtra("audio_title");

        // The reporter's state, the chosen option and every computed value are handed to the
        // queued task, so later updates do not change this report.
        NativeProgressQueue.INSTANCE.enqueue(new PlayerLaunchCoroutine(dialogDismissListener, historyRemoveOption, progressReporter, franchiseId, franchiseApi, tryMirrorsContinuation, hasEpisode, season, episode, intent, durationMs, positionMs, audioTitle, sync, null));
    }

    public final void updateProgress(long newDuration, long newPosition) {
        // A non-positive duration is ignored entirely and does not mark the reporter active.
        if (newDuration <= 0) return;
        this.duration = newDuration;
        // Position never moves backward: 120 followed by 90 keeps 120 until setIntent resets it.
        this.position = Math.max(newPosition, this.position);
        this.active = true;
        reportProgress(this, 2);
    }

    public final void setIntent(Intent intent) {
        // The copy shields this reporter from later changes the caller makes to its Intent. Zeroed
        // timers mean the first report for the new item is not throttled.
        this.intent = new Intent(intent);
        this.duration = 0L;
        this.position = 0L;
        this.active = false;
        this.lastReportTime = 0L;
        this.lastSyncTime = 0L;
        this.state = new ProgressSaveState();
    }
}
