/*
 * Supervises a Media3 Player by launching monitor coroutines (frozen-video, stuck-buffering,
 * seek-buffering check) and scheduling delayed recovery attempts after network-like player errors.
 * attachPlayer registers a PlayerEventForwarder and starts the frozen-video monitor. All jobs run
 * in the lifecycle scope, and detachPlayer and resetState cancel them. The generation counter ties
 * asynchronous work to the moment it started: scheduleRetry hands the current value to its job,
 * and completeRetry acts only on a matching value. At most three retries run before completeRetry
 * or resetState sets the count back to zero.
 */
package app.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlaybackRecovery {

    /**
     * Scope in which every job in this class is launched, so they end with it as well as through
     * detachPlayer and resetState.
     */
    public final androidx.lifecycle.LifecycleCoroutineScope lifecycleOwner;

    /**
     * Receives one NativePlaybackRecoveryEvent each time scheduleRetry actually starts a retry.
     */
    public final kotlin.jvm.functions.Function1 eventHandler;

    /**
     * Run by completeRetry once a retry is confirmed for the current generation.
     */
    public final kotlin.jvm.functions.Function0 retryAction;

    public final kotlin.jvm.functions.Function0 stallAction;

    /**
     * Gate that scheduleRetry queries first; returning false blocks every retry.
     */
    public final kotlin.jvm.functions.Function0 errorAction;

    /**
     * Forwarder currently registered on the attached player; detachPlayer removes it and sets this
     * field to null.
     */
    public PlayerEventForwarder listener;

    private androidx.media3.common.Player attachedPlayer;

    /**
     * Job from startPlaybackJob; it runs the same monitorFrozenVideo worker as monitorJob.
     */
    public kotlinx.coroutines.Job playbackJob;

    /**
     * seekBufferingCheck job from restartWithReason; each new call cancels the previous one.
     */
    public kotlinx.coroutines.Job restartJob;

    public kotlinx.coroutines.Job monitorJob;

    /**
     * Stuck-buffering watchdog from startWatchdog.
     */
    public kotlinx.coroutines.Job pendingJob;

    /**
     * frozenVideoRecovery job from scheduleRetry; while it is active, further scheduleRetry calls
     * return true without starting another.
     */
    public kotlinx.coroutines.Job retryJob;

    /**
     * elapsedRealtime when startPlaybackJob launched its job; it is 0 after a stop, detach or
     * reset.
     */
    public long playbackStartTime;

    /**
     * Together with monitorStartPosition, the baseline time and position (ms, clamped to at least
     * 0) set by startMonitor and samplePosition; detach and reset zero both.
     */
    public volatile long monitorStartTime;

    public long monitorStartPosition;

    /** When the last retry was scheduled (elapsedRealtime); the stuck-buffering watchdog counts from it. */
    public volatile long lastRetryElapsed;

    /** When the last video frame was rendered (elapsedRealtime); written from the frame callback. */
    public volatile long lastSampleElapsed;

    /** Set while a frame callback off the main thread has posted the end of a retry. */
    public final AtomicBoolean isRetryPending = new AtomicBoolean(false);

    /** The frozen-video check after playback resumes, and the check after a seek. */
    public kotlinx.coroutines.Job sampleJob;

    public kotlinx.coroutines.Job seekJob;

    /**
     * Retries used since the last completeRetry or resetState, from 0 to 3; scheduleRetry refuses
     * once the count reaches 3.
     */
    public volatile int retryCount;

    /* Bumped whenever pending work must be invalidated. */
    public volatile long generation;

    /**
     * Handler on the main looper, whatever thread constructs this object.
     */
    public final Handler mainHandler;

    public final AtomicBoolean guard;

    public PlaybackRecovery(androidx.lifecycle.LifecycleCoroutineScope lifecycleOwner, kotlin.jvm.functions.Function1 eventHandler, kotlin.jvm.functions.Function0 retryAction, kotlin.jvm.functions.Function0 stallAction, kotlin.jvm.functions.Function0 errorAction) {
        this.lifecycleOwner = lifecycleOwner;
        this.eventHandler = eventHandler;
        this.retryAction = retryAction;
        this.stallAction = stallAction;
        this.errorAction = errorAction;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.guard = new AtomicBoolean(false);
    }

    public static final void startPlaybackJob(PlaybackRecovery recovery, androidx.media3.common.Player player) {
        // getClass() throws NullPointerException when recovery is null, before the player is
        // touched.
        recovery.getClass();
        // A new playback job starts only when player.isPlaying() is true and there is either no job or the
        // current job's b() is false.
        if (player.isPlaying()) {
            kotlinx.coroutines.Job job = recovery.playbackJob;
            if (job == null || !job.isActive()) {
                // Stamped before the launch, so the worker can already read the start time when it
                // first runs.
                recovery.playbackStartTime = SystemClock.elapsedRealtime();
                kotlin.jvm.functions.Function2 worker = (scope, cont) -> FrozenVideoMonitorKt.monitorFrozenVideo((kotlinx.coroutines.CoroutineScope) scope, player, recovery, (kotlin.coroutines.Continuation) cont);
                recovery.playbackJob = kotlinx.coroutines.BuildersKt.launch(recovery.lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, worker);
            }
        }
    }

    /**
     * Zeroes the start time, then cancels and forgets the playback job; other jobs and the retry
     * count are untouched.
     */
    public static final void stopPlaybackJob(PlaybackRecovery recovery) {
        recovery.playbackStartTime = 0L;
        kotlinx.coroutines.Job job = recovery.playbackJob;
        if (job != null) {
            job.cancel(null);
        }
        recovery.playbackJob = null;
    }

    public final void attachPlayer(androidx.media3.common.Player player) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(player, "player");
        // Detaching first removes the forwarder from the previous player, cancels its jobs and
        // bumps generation, so a retry started for the old player cannot complete for the new one.
        detachPlayer(this.attachedPlayer);
        PlayerEventForwarder forwarder = new PlayerEventForwarder(this, player);
        this.listener = forwarder;
        this.attachedPlayer = player;
        player.addListener(forwarder);
        // detachPlayer has just cleared monitorJob, so this always launches a fresh monitor with a
        // baseline taken from the new player.
        startMonitor(player);
    }

    /**
     * Accepts null, in which case only the listener field and the jobs are cleared. Unlike
     * resetState, it keeps retryCount and leaves attachedPlayer set.
     */
    public final void detachPlayer(androidx.media3.common.Player player) {
        // Bumped first so that a retry already in flight carries a stale generation and
        // completeRetry ignores it.
        this.generation++;
        PlayerEventForwarder forwarder = this.listener;
        if (forwarder != null && player != null) {
            player.removeListener(forwarder);
        }
        this.listener = null;
        kotlinx.coroutines.Job job = this.playbackJob;
        if (job != null) {
            job.cancel(null);
        }
        this.playbackJob = null;
        kotlinx.coroutines.Job job2 = this.restartJob;
        if (job2 != null) {
            job2.cancel(null);
        }
        this.restartJob = null;
        kotlinx.coroutines.Job job3 = this.monitorJob;
        if (job3 != null) {
            job3.cancel(null);
        }
        this.monitorJob = null;
        kotlinx.coroutines.Job job4 = this.pendingJob;
        if (job4 != null) {
            job4.cancel(null);
        }
        this.pendingJob = null;
        kotlinx.coroutines.Job job5 = this.retryJob;
        if (job5 != null) {
            job5.cancel(null);
        }
        this.retryJob = null;
        this.playbackStartTime = 0L;
        this.monitorStartTime = 0L;
        this.monitorStartPosition = 0L;
    }

    /**
     * Example: scheduleRetry raises generation to 7 and hands 7 to its job. If detachPlayer runs
     * meanwhile, generation becomes 8 and completeRetry(7) returns here with no effect. A
     * retryCount of 0 means no retry is outstanding.
     */
    public final void completeRetry(long generation) {
        if (generation != this.generation || this.retryCount <= 0) {
            return;
        }
        this.retryCount = 0;
        // Bumping again turns any second completion for the same retry, such as a later
        // onRetryTimeout with the same value, into a no-op.
        this.generation++;
        kotlinx.coroutines.Job job = this.retryJob;
        if (job != null) {
            job.cancel(null);
        }
        this.retryJob = null;
        // retryAction runs last, after the count is reset and the retry job is cancelled.
        this.retryAction.invoke();
    }

    public final void restartWithReason(androidx.media3.common.Player player, String reason) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(player, "player");
        // Cancelling the earlier restart first means only one seekBufferingCheck runs at a time;
        // the new job receives the reason string.
        kotlinx.coroutines.Job job = this.restartJob;
        if (job != null) {
            job.cancel(null);
        }
        player.getCurrentMediaItemIndex();
        player.getCurrentPosition();
        this.restartJob = kotlinx.coroutines.BuildersKt.launch(this.lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> SeekBufferingCheckKt.seekBufferingCheck(scope, player, this, reason, cont));
    }

    /**
     * Full reset: like detachPlayer it bumps generation and cancels the five jobs, but it also
     * zeroes retryCount and leaves the listener registered on the player.
     */
    public final void resetState() {
        this.generation++;
        this.retryCount = 0;
        this.playbackStartTime = 0L;
        this.monitorStartTime = 0L;
        this.monitorStartPosition = 0L;
        kotlinx.coroutines.Job job = this.playbackJob;
        if (job != null) {
            job.cancel(null);
        }
        this.playbackJob = null;
        kotlinx.coroutines.Job job2 = this.restartJob;
        if (job2 != null) {
            job2.cancel(null);
        }
        this.restartJob = null;
        kotlinx.coroutines.Job job3 = this.monitorJob;
        if (job3 != null) {
            job3.cancel(null);
        }
        this.monitorJob = null;
        kotlinx.coroutines.Job job4 = this.pendingJob;
        if (job4 != null) {
            job4.cancel(null);
        }
        this.pendingJob = null;
        kotlinx.coroutines.Job job5 = this.retryJob;
        if (job5 != null) {
            job5.cancel(null);
        }
        this.retryJob = null;
    }

    /**
     * Returns true when a retry was started or one is already active. Returns false when
     * errorAction refuses, the player is neither playing nor holding an error, or three retries
     * are used up.
     */
    public final boolean scheduleRetry(androidx.media3.common.Player player, String reason, long delayMs) {
        if (!(Boolean) this.errorAction.invoke()) {
            return false;
        }
        if (!player.isPlaying() && player.getPlayerError() == null) {
            return false;
        }
        kotlinx.coroutines.Job job = this.retryJob;
        // Checked before the count, so a call during a running retry reports success without using
        // up another attempt.
        if (job != null && job.isActive()) {
            return true;
        }
        // Example: with retryCount 2 this check passes, the count becomes 3 and the event reports
        // attempt 3. The next call after that job ends returns false until completeRetry or
        // resetState sets the count back to 0.
        if (this.retryCount >= 3) {
            return false;
        }
        this.generation++;
        this.retryCount++;
        this.lastRetryElapsed = SystemClock.elapsedRealtime();
        // Captured after the increment, so the retry job and completeRetry compare against this
        // exact value.
        long generation = this.generation;
        // May be null when the player has no current item; it is passed to the job as is.
        androidx.media3.common.MediaItem currentItem = player.getCurrentMediaItem();
        long position = player.getCurrentPosition();
        // Negative positions and indexes are reported as 0.
        if (position < 0) {
            position = 0;
        }
        int currentItemIndex = player.getCurrentMediaItemIndex();
        if (currentItemIndex < 0) {
            currentItemIndex = 0;
        }
        // Sent before the job is launched, already carrying the incremented count.
        this.eventHandler.invoke(new NativePlaybackRecoveryEvent(position, reason, this.retryCount, currentItemIndex));
        // Copied into an effectively final local so the lambda can capture it.
        final int itemIndex = currentItemIndex;
        this.retryJob = kotlinx.coroutines.BuildersKt.launch(this.lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> FrozenVideoRecoveryKt.frozenVideoRecovery(scope, delayMs, generation, this, player, itemIndex, currentItem, reason, cont));
        return true;
    }

    /** A frame was rendered while a retry of this generation ran: the retry succeeded. */
    public final void onRetryTimeout(long generation) {
        // completeRetry drops any value other than the current generation, and drops repeats after
        // the first success.
        completeRetry(generation);
    }

    /** Takes the player's position now as the frozen-video monitor's baseline. */
    public final void samplePosition(androidx.media3.common.Player player) {
        this.monitorStartTime = SystemClock.elapsedRealtime();
        long position = player.getCurrentPosition();
        // A negative position is stored as 0.
        this.monitorStartPosition = position >= 0 ? position : 0L;
    }

    /** Starts the stuck-buffering watchdog (monitorStuckBuffering) unless one runs. */
    public static void startWatchdog(PlaybackRecovery recovery, androidx.media3.common.Player player) {
        kotlinx.coroutines.Job job = recovery.pendingJob;
        // At most one watchdog runs; a second call while one is active does nothing.
        if (job != null && job.isActive()) {
            return;
        }
        recovery.pendingJob = kotlinx.coroutines.BuildersKt.launch(recovery.lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> StuckBufferingMonitorKt.monitorStuckBuffering(scope, player, recovery, cont));
    }

    public static void cancelWatchdog(PlaybackRecovery recovery) {
        recovery.cancelWatchdog();
    }

    /** Stops the stuck-buffering watchdog (the pending job), if one runs. */
    public final void cancelWatchdog() {
        // The field is cleared before cancelling, so pendingJob is null after this call whether or
        // not a job existed.
        kotlinx.coroutines.Job job = this.pendingJob;
        this.pendingJob = null;
        if (job != null) {
            job.cancel(null);
        }
    }

    public final void startMonitor(androidx.media3.common.Player player) {
        kotlinx.coroutines.Job job = this.monitorJob;
        // Returns early while a monitor is active, which keeps the existing baseline. Otherwise it
        // takes a baseline the same way samplePosition does and launches monitorFrozenVideo.
        if (job != null && job.isActive()) {
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.monitorStartTime = elapsedRealtime;
        long position = player.getCurrentPosition();
        this.monitorStartPosition = position >= 0 ? position : 0L;
        this.monitorJob = kotlinx.coroutines.BuildersKt.launch(this.lifecycleOwner, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> FrozenVideoMonitorKt.monitorFrozenVideo(scope, player, this, cont));
    }

    /**
     * Returns true only when scheduleRetry accepts a retry with a 2000 ms delay. Errors that are
     * not network-like, and timeout operations 1 and 2, return false.
     */
    public final boolean handlePlayerError(androidx.media3.common.Player player, androidx.media3.common.PlaybackException error) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(player, "player");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        String lowerError = error.getErrorCodeName().toLowerCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerError, "toLowerCase(...)");
        // Plain substring tests on the lower-cased code name. For example,
        // ERROR_CODE_IO_NETWORK_CONNECTION_FAILED becomes error_code_io_network_connection_failed
        // and matches on "io" at once.
        boolean isNetworkError = kotlin.text.StringsKt.contains(lowerError, "io", false) || kotlin.text.StringsKt.contains(lowerError, "network", false) || kotlin.text.StringsKt.contains(lowerError, "timeout", false) || kotlin.text.StringsKt.contains(lowerError, "connection", false) || kotlin.text.StringsKt.contains(lowerError, "behind_live_window", false);
        boolean isCauseNetworkError = false;
        if (!isNetworkError) {
            // Look through the cause chain for network-related failures.
            Throwable cause = error.getCause();
            while (true) {
                if (cause == null) {
                    break;
                }
                // Each cause is judged by its class name (java.net.SocketTimeoutException contains
                // "socket" and "timeout") and by its message, a null message counting as empty.
                // The first match ends the walk, and a null cause ends it with no match.
                String causeClassName = cause.getClass().getName();
                String lowerClassName = causeClassName.toLowerCase(Locale.ROOT);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerClassName, "toLowerCase(...)");
                String message = cause.getMessage();
                if (message == null) {
                    message = "";
                }
                String lowerMessage = message.toLowerCase(Locale.ROOT);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerMessage, "toLowerCase(...)");
                if (kotlin.text.StringsKt.contains(lowerClassName, "io", false)
                        || kotlin.text.StringsKt.contains(lowerClassName, "socket", false)
                        || kotlin.text.StringsKt.contains(lowerClassName, "timeout", false)
                        || kotlin.text.StringsKt.contains(lowerMessage, "timeout", false)
                        || kotlin.text.StringsKt.contains(lowerMessage, "connection", false)
                        || kotlin.text.StringsKt.contains(lowerMessage, "network", false)) {
                    isCauseNetworkError = true;
                    break;
                }
                cause = cause.getCause();
            }
        } else {
            // A match on the code name alone is enough; the cause chain is then not examined.
            isCauseNetworkError = true;
        }
        if (!isCauseNetworkError) {
            return false;
        }

        // First matching exception in the cause chain decides the failure type.
        androidx.media3.exoplayer.ExoTimeoutException playbackException = (androidx.media3.exoplayer.ExoTimeoutException) kotlin.sequences.SequencesKt.firstOrNull(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.generateSequence(error, new ResultMapper(24)), TypeMatcher.TYPE_B));
        // timeoutOperation is read only when the first filtered element is an ExoTimeoutException;
        // otherwise errorType stays null.
        Integer errorType = playbackException != null ? playbackException.timeoutOperation : null;
        // Example: a timeoutOperation of 3 yields surface_timeout. A null type with code name
        // ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT yields
        // player_error:ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT, keeping the original case.
        String reason = (errorType != null && errorType.intValue() == 3) ? "surface_timeout" : "player_error:" + error.getErrorCodeName();

        // Timeout operations 1 and 2 are not retried even though the error passed the network
        // test.
        if (errorType != null && errorType.intValue() == 1) {
            return false;
        }
        if (errorType != null && errorType.intValue() == 2) {
            return false;
        }
        return scheduleRetry(player, reason, 2000L);
    }
}
