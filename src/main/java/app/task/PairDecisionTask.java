/*
 * Runs one of twenty-two small UI, playback and service jobs on a shared Runnable, picking the
 * branch by kind and casting target to the type that branch needs. Several branches repost this
 * same instance to a Handler, to the view's animation frame or to an executor, so one object
 * drives a polling loop until a stop condition skips the repost. Those loops keep their state in
 * the target's fields and in static fields of the relay and cast services, not in this object.
 * sendPairDecision is the separate path that sends a user's pairing answer to WebCastService.
 */
package app.task;

import app.cache.ArrayUtils;
import app.cache.util.CollectionUtils;
import app.cast.ui.CancelListener;
import app.compat.MultiTypeHolder;
import app.concurrent.ScheduledTask;
import app.concurrent.TaskGroup;
import app.concurrent.TaskScheduler;
import app.drag.SheetStateHandler;
import app.fragment.DialogFragmentHolder;
import app.fragment.FragmentHolder;
import app.fragment.ViewTransitionHolder;
import app.functions.Callback2;
import app.lang.CallbackBase;
import app.logging.TaskLog;
import app.media.ApiClient;
import app.media.DialogChoiceListener;
import app.media.PendingItem;
import app.media2.CheckedView;
import app.media2.OverflowPresenter;
import app.media3.PlaybackEngine;
import app.media3.ViewUtils;
import app.playback.Ac3Encoder;
import app.playback.Ac3TranscodingSink;
import app.playback.ExternalPlaybackRelay;
import app.playback.MemorySampler;
import app.playback.MemoryStats;
import app.playback.PlaybackController;
import app.playback.ResourceCloser;
import app.playback.ResourceLoader;
import app.playback.StreamSession;
import app.playback.StreamStatsReporter;
import app.scroll.FlingScroller;
import app.scroll.ScrollHolder;
import app.sheet.BottomSheetHolder;
import app.text.StringReplacer;
import app.text.StringUtils;
import tvoverlay.DisplayMode;
import tvoverlay.TvControlsOverlay;
import app.ui.compat.FragmentRestorer;
import app.upstream.PlaybackClock;
import app.upstream.ViewRefresher;
import app.view.ViewHelper;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.DlnaRelayService;
import io.lift.app.cast.WebCastService;
import io.lift.app.cast.WholeFileDownloadActivity;
import io.lift.app.player.core.ExternalPlaybackRelayService;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

/** Runs one of several small UI and playback tasks, chosen by {@code kind}. */
public final class PairDecisionTask implements Runnable {
    /**
     * Selects the branch in run: values 0 to 20 have their own case, and any other value falls
     * through to the Toolbar overflow branch.
     */
    public final int kind;
    /**
     * The object each branch casts and works on; it must match the type that branch expects, or
     * the cast throws ClassCastException when run executes.
     */
    public final java.lang.Object target;

    /**
     * Stores both values with no checks, so a mismatched kind and target only fails later inside
     * run.
     */
    public PairDecisionTask(int kind, java.lang.Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds an explicit intent for WebCastService with action pair_decide, puts the pending
     * item's id as request_id and z as allow, and starts the service. pendingItem is dereferenced
     * with no null check.
     */
    public static final void sendPairDecision(DlnaCastActivity dlnaCastActivity, PendingItem pendingItem, boolean z) {
        dlnaCastActivity.startService(new Intent(dlnaCastActivity, WebCastService.class).setAction("pair_decide").putExtra("request_id", pendingItem.id).putExtra("allow", z));
    }

    /**
     * Each branch returns on its own; the branches that loop repost this same instance, so the
     * loop ends on the first pass that returns without reposting.
     */
    @Override // java.lang.Runnable
    public final void run() {
        // Used only by branch 4, as a flag set to 1 inside the lock and read after it, so stopSelf
        // runs outside the lock.
        int shouldStop = 0;
        switch (this.kind) {
            case 0:
                TryMirrorsContinuation tryMirrorsContinuation = (TryMirrorsContinuation) this.target;
                // State 1 cancels the running animator first, state 2 fades without cancelling,
                // and every other state returns untouched.
                int animationState = tryMirrorsContinuation.animationState;
                ValueAnimator valueAnimator = tryMirrorsContinuation.fadeAnimator;
                if (animationState != 1) {
                    if (animationState != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                // Setting state 3 before starting means a second run while this fade is going
                // returns at the state check instead of restarting it.
                tryMirrorsContinuation.animationState = 3;
                // Fades from the value the animator currently shows down to zero over 500 ms, so a
                // half-faded view at 0.6 goes 0.6 to 0 without a jump.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 1:
                ((StaggeredGridLayoutManager) this.target).C0();
                return;
            case 2:
                BottomSheetHolder bottomSheetHolder = (BottomSheetHolder) this.target;
                // The flag is cleared first, so it is already false on every path through the
                // checks that follow.
                bottomSheetHolder.settlingPosted = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) bottomSheetHolder.behavior;
                SheetStateHandler sheetStateHandler = bottomSheetBehavior.M;
                // When a SheetStateHandler exists and reports that settling continues, the holder
                // settles again toward the same targetState; otherwise only a state check on the
                // behavior decides whether anything else happens.
                if (sheetStateHandler != null && sheetStateHandler.continueSettling()) {
                    bottomSheetHolder.continueSettlingTo(bottomSheetHolder.targetState);
                    return;
                } else {
                    if (bottomSheetBehavior.L == 2) {
                        bottomSheetBehavior.C(bottomSheetHolder.targetState);
                        return;
                    }
                    return;
                }
            case 3:
                Ac3TranscodingSink ac3TranscodingSink = (Ac3TranscodingSink) this.target;
                // The keepalive only works while it is active, started and not released; in any
                // other state this returns without reposting, which ends the loop.
                if (ac3TranscodingSink.keepaliveActive && ac3TranscodingSink.started && !ac3TranscodingSink.released) {
                    // 300000 ms is five minutes since pauseStartMs; after that the sink is reset
                    // and no repost follows, so the keepalive stops for good.
                    if (SystemClock.elapsedRealtime() - ac3TranscodingSink.pauseStartMs > 300000) {
                        Log.i("Ac3TranscodingSink", "AC3 keepalive ended after a long pause");
                        ac3TranscodingSink.resetAfterLongPause();
                        return;
                    }
                    try {
                        // Silence is only encoded when drainPendingAc3 returns true; on false this
                        // tick writes nothing but still reaches the repost below.
                        if (ac3TranscodingSink.drainPendingAc3()) {
                            Ac3Encoder ac3Encoder = ac3TranscodingSink.encoder;
                            // With no encoder the branch returns before the repost, so the
                            // keepalive loop stops here as well.
                            if (ac3Encoder == null) {
                                return;
                            }
                            ByteBuffer byteBuffer = ac3Encoder.inputBuffer;
                            ((Buffer) byteBuffer).clear();
                            // Fills eight bytes at a time and then one byte at a time for the
                            // rest; a 6148-byte buffer takes 768 putLong calls and 4 single-byte
                            // puts.
                            while (byteBuffer.remaining() >= 8) {
                                byteBuffer.putLong(0L);
                            }
                            while (byteBuffer.hasRemaining()) {
                                byteBuffer.put((byte) 0);
                            }
                            // 1536 is the number of samples in one AC-3 frame; the frame is queued
                            // at the sink's current frameTime.
                            ac3TranscodingSink.queueEncodedFrame(1536, ac3TranscodingSink.frameTime);
                            // The silence counters only move when an output exists, and the second
                            // drain pushes out the frame just queued.
                            if (ac3TranscodingSink.output != null) {
                                ac3TranscodingSink.silenceWritten = true;
                                ac3TranscodingSink.silenceFrameCount++;
                                ac3TranscodingSink.drainPendingAc3();
                            }
                        }
                    } catch (Exception error) {
                        // Any failure in draining, filling or queueing logs a warning and resets
                        // the sink, and no repost follows.
                        Log.w("Ac3TranscodingSink", "AC3 silence keepalive stopped", error);
                        ac3TranscodingSink.resetAfterLongPause();
                        return;
                    }
                    // Checked again because the steps above can run for a while; when still active
                    // and a handler exists the next tick runs after 24 ms, otherwise the loop
                    // ends.
                    if (ac3TranscodingSink.keepaliveActive) {
                        Handler handler = ac3TranscodingSink.handler;
                        if (handler != null) {
                            handler.postDelayed(this, 24L);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // Holding the singleton's lock keeps the session map and the static timing fields
                // consistent while both scans and the stop decision run.
                ExternalPlaybackRelay externalPlaybackRelay = ExternalPlaybackRelay.INSTANCE;
                synchronized (externalPlaybackRelay) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Collection<StreamSession> values = ExternalPlaybackRelay.sessions.values();
                    boolean anyReady = false;
                    // The scan does not stop at the first ready session, but the result is the
                    // same: one ready session is enough to skip cleanup and the stop check.
                    if (!values.isEmpty()) {
                        Iterator<StreamSession> sessionIterator = values.iterator();
                        while (sessionIterator.hasNext()) {
                            if (((StreamSession) sessionIterator.next()).ready) {
                                anyReady = true;
                            }
                        }
                    }
                    if (!anyReady) {
                        Collection<StreamSession> sessionValues = ExternalPlaybackRelay.sessions.values();
                        // Stale sessions are gathered first and closed in a second loop, so
                        // nothing about the sessions changes while the map's values are being
                        // iterated.
                        ArrayList staleSessions = new ArrayList();
                        for (StreamSession streamSession : sessionValues) {
                            // A session counts as stale when it never had an attempt and its
                            // timestamp is more than 60000 ms, one minute, old.
                            if (streamSession.attempts == 0 && elapsedRealtime - streamSession.timestamp > 60000) {
                                staleSessions.add(streamSession);
                            }
                        }
                        Iterator staleIterator = staleSessions.iterator();
                        while (staleIterator.hasNext()) {
                            StreamSession staleSession = (StreamSession) staleIterator.next();
                            // The reporter is marked closed and its loader's operations cancelled
                            // before the close runs on the relay executor; the session keeps its
                            // map entry but loses its resource, so a later pass skips it.
                            StreamStatsReporter streamStatsReporter = staleSession.resource;
                            if (streamStatsReporter != null) {
                                streamStatsReporter.closed = true;
                                ResourceLoader resourceLoader = streamStatsReporter.session;
                                if (resourceLoader != null) {
                                    resourceLoader.cancelOperations();
                                }
                                ExternalPlaybackRelay.executor.execute(new ResourceCloser(streamStatsReporter, 0));
                            }
                            staleSession.resource = null;
                        }
                        // The idle limit is 1200000 ms, twenty minutes, after release and 120000
                        // ms, two minutes, otherwise.
                        long idleTimeout = ExternalPlaybackRelay.released ? 1200000L : 120000L;
                        // A blank session id stops the service at once; otherwise, with release
                        // false and the last activity 150 s ago, 150000 exceeds 120000 and the
                        // service stops.
                        if (StringUtils.isBlank(ExternalPlaybackRelay.sessionId) || elapsedRealtime - ExternalPlaybackRelay.lastActivityMs > idleTimeout) {
                            shouldStop = 1;
                        }
                    }
                }
                // Stopping skips the repost; otherwise the relay checks again every 30 seconds.
                if (shouldStop != 0) {
                    ((ExternalPlaybackRelayService) this.target).stopSelf();
                    return;
                } else {
                    ((ExternalPlaybackRelayService) this.target).mainHandler.postDelayed(this, 30000L);
                    return;
                }
            case 5:
                java.lang.Object controllerTarget = this.target;
                // Once the controller is released this returns without reposting, which ends both
                // memory sampling and progress reports.
                if (!((PlaybackController) controllerTarget).released) {
                    // Memory samples are only taken while the engine is playing and the player
                    // view is on screen.
                    if (((PlaybackEngine) ((PlaybackController) controllerTarget).player).isPlaying()) {
                        View playerView = ((PlaybackController) this.target).playerView;
                        if (playerView != null && playerView.isShown()) {
                            AtomicBoolean atomicBoolean = MemoryStats.sampling;
                            Context context = ((PlaybackController) this.target).appContext;
                            PlaybackClock playbackClock = ((PlaybackController) this.target).clock;
                            long allocatedBytes = 0;
                            if (playbackClock != null) {
                                synchronized (playbackClock) {
                                    // Bytes are count times size, read under the clock's lock so
                                    // both come from the same moment; 100 blocks of 65536 bytes
                                    // give 6553600.
                                    allocatedBytes = playbackClock.allocatedCount * playbackClock.allocationSize;
                                }
                            }
                            long bytesSnapshot = allocatedBytes;
                            long sessionStart = ((PlaybackController) this.target).sessionStartMs;
                            long sampleTime = SystemClock.elapsedRealtime();
                            // Sampling is held to once per 10000 ms, and compareAndSet lets only
                            // one sampler start; the time is stored before the executor is asked.
                            if (sampleTime - MemoryStats.lastSampleTimeMs >= 10000 && MemoryStats.sampling.compareAndSet(false, true)) {
                                MemoryStats.lastSampleTimeMs = sampleTime;
                                try {
                                    MemoryStats.executor.execute(new MemorySampler(context, bytesSnapshot, sessionStart, sampleTime));
                                } catch (Throwable error) {
                                    // If the executor throws, the flag is cleared so a later tick
                                    // can try again.
                                    MemoryStats.sampling.set(false);
                                }
                            }
                        }
                    }
                    // Progress is reported on every tick while the controller is not released,
                    // whether or not the engine is playing.
                    PlaybackController playbackController = (PlaybackController) this.target;
                    CallbackBase progressListener = playbackController.progressListener;
                    // Negative positions are reported as 0.
                    long positionMs = ((PlaybackEngine) playbackController.player).getCurrentPosition();
                    if (positionMs < 0) {
                        positionMs = 0;
                    }
                    // Duration is raised to at least the position, read a second time here; a
                    // duration of 0 with a position of 1200 reports 1200 of 1200. The value
                    // reported as position is still the first read.
                    long durationMs = ((PlaybackEngine) ((PlaybackController) this.target).player).getDuration();
                    long positionMs2 = ((PlaybackEngine) ((PlaybackController) this.target).player).getCurrentPosition();
                    if (positionMs2 < 0) {
                        positionMs2 = 0;
                    }
                    if (durationMs < positionMs2) {
                        durationMs = positionMs2;
                    }
                    ((Callback2) progressListener).invoke(Long.valueOf(positionMs), Long.valueOf(durationMs));
                    ((PlaybackController) this.target).progressHandler.postDelayed(this, 500L);
                    return;
                }
                return;
            case 6:
                ((ViewRefresher) this.target).refresh();
                return;
            case 7:
                while (true) {
                    // Each pass takes one task under the scheduler's lock and runs it outside the
                    // lock, so other threads can queue tasks while it runs.
                    TaskScheduler taskScheduler = (TaskScheduler) this.target;
                    ScheduledTask scheduledTask;
                    synchronized (taskScheduler) {
                        scheduledTask = taskScheduler.nextTask();
                    }
                    // The loop, and this run, end only when the scheduler has no next task.
                    if (scheduledTask == null) {
                        return;
                    }
                    TaskGroup taskGroup = scheduledTask.group;
                    Objects.requireNonNull(taskGroup);
                    // Timing and logging happen only when FINE is loggable; otherwise nanoTime
                    // stays -1 and is never read.
                    boolean isLoggable = TaskScheduler.logger.isLoggable(Level.FINE);
                    long nanoTime = -1;
                    if (isLoggable) {
                        MultiTypeHolder multiTypeHolder = taskGroup.runner.backend;
                        nanoTime = System.nanoTime();
                        TaskLog.log(scheduledTask, taskGroup, "starting");
                    }
                    try {
                        // A task that throws does not let the loop go on in this thread.
                        TaskScheduler.runTask((TaskScheduler) this.target, scheduledTask);
                    } catch (Throwable failure) {
                        try {
                            ((ThreadPoolExecutor) ((TaskScheduler) this.target).backend.executor).execute(this);
                            throw failure;
                        } finally {
                            // The failure is logged with its run time in the finally block, so it
                            // is logged even though the rethrow ends the loop.
                            if (isLoggable) {
                                MultiTypeHolder multiTypeHolder3 = taskGroup.runner.backend;
                                TaskLog.log(scheduledTask, taskGroup, "failed a run in ".concat(TaskLog.formatDuration(System.nanoTime() - nanoTime)));
                            }
                        }
                    }
                    if (isLoggable) {
                        MultiTypeHolder multiTypeHolder2 = taskGroup.runner.backend;
                        TaskLog.log(scheduledTask, taskGroup, "finished run in ".concat(TaskLog.formatDuration(System.nanoTime() - nanoTime)));
                    }
                }
            case 8:
                ScrollHolder scrollHolder = (ScrollHolder) this.target;
                // The scroller only runs while animating is set; once cleared, this returns and no
                // next frame is posted.
                if (scrollHolder.animating) {
                    boolean needsReset = scrollHolder.needsReset;
                    FlingScroller flingScroller = scrollHolder.scroller;
                    // A reset restarts the scroller from now: stopTime -1 means no stop is set
                    // yet, and deltaTime starts at now so the first delta is measured from this
                    // frame.
                    if (needsReset) {
                        scrollHolder.needsReset = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        flingScroller.startTime = currentAnimationTimeMillis;
                        flingScroller.stopTime = -1L;
                        flingScroller.deltaTime = currentAnimationTimeMillis;
                        flingScroller.stopValue = 0.5f;
                    }
                    // The animation ends once a stop time is set and its ramp-down time has also
                    // passed, or when shouldAnimate returns false.
                    if ((flingScroller.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > flingScroller.stopTime + flingScroller.rampDownDuration) || !scrollHolder.shouldAnimate()) {
                        scrollHolder.animating = false;
                        return;
                    }
                    boolean needsCancel = scrollHolder.needsCancel;
                    View scrollTarget = scrollHolder.targetView;
                    // A single ACTION_CANCEL event (action 3) at 0,0 is sent to the target view,
                    // so any touch gesture it is tracking ends before the view scrolls.
                    if (needsCancel) {
                        scrollHolder.needsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        scrollTarget.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    // A deltaTime of 0 means the scroller was never started, so no delta can be
                    // worked out.
                    if (flingScroller.deltaTime == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentTime = AnimationUtils.currentAnimationTimeMillis();
                    float value = flingScroller.getValueAt(currentTime);
                    // elapsed is the time since the previous frame, and deltaTime moves to now so
                    // the next frame measures only its own interval.
                    long elapsed = currentTime - flingScroller.deltaTime;
                    flingScroller.deltaTime = currentTime;
                    // The factor 4v − 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5;
                    // elapsed 16 ms, v 0.5 and velocity 10 scroll 160 pixels, and the cast to int
                    // drops any fraction.
                    scrollHolder.listView.scrollListBy((int) (elapsed * (value * 4.0f + -4.0f * value * value) * flingScroller.targetVelocity));
                    WeakHashMap viewMapRef = ViewHelper.viewMap;
                    // The next step runs on the next animation frame of the target view.
                    scrollTarget.postOnAnimation(this);
                    return;
                }
                return;
            case 9:
                TvControlsOverlay tvControlsOverlay = (TvControlsOverlay) this.target;
                View overlayBar;
                // Time labels are updated only in BAR mode with the bar present and VISIBLE (0);
                // in any other case the deferred runnable is cancelled and the 1-second loop
                // stops.
                if (tvControlsOverlay.displayMode != DisplayMode.BAR || (overlayBar = tvControlsOverlay.barView) == null || overlayBar.getVisibility() != 0) {
                    tvControlsOverlay.cancelDeferredRunnable();
                    return;
                } else {
                    tvControlsOverlay.updateTimeLabels();
                    tvControlsOverlay.handler.postDelayed(this, 1000L);
                    return;
                }
            case 10:
                ((SheetStateHandler) this.target).setDragState(0);
                return;
            case 11:
                View endIconView = ((TextInputLayout) this.target).k_2.o;
                // jumpDrawablesToCurrentState makes the view's drawables show their current state
                // at once instead of animating into it after the click.
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            case 12:
                ViewTransitionHolder viewTransitionHolder = (ViewTransitionHolder) this.target;
                // The transition is ended on the container before the signal completes, so
                // whatever waits on the signal sees the view already released.
                viewTransitionHolder.container.endViewTransition(viewTransitionHolder.transitioningView);
                viewTransitionHolder.signal.complete();
                return;
            case 13:
                DialogFragmentHolder dialogFragmentHolder = (DialogFragmentHolder) this.target;
                dialogFragmentHolder.onDismissListener.onDismiss(dialogFragmentHolder.dialog);
                return;
            case 14:
                ((FragmentHolder) this.target).execPendingActions(true);
                return;
            case 15:
                androidx.lifecycle.B_2 holder = (androidx.lifecycle.B_2) this.target;
                Object dataLock = holder.a;
                Object pendingValue;
                synchronized (dataLock) {
                    Object pending = ((androidx.lifecycle.B_2) this.target).f;
                    ((androidx.lifecycle.B_2) this.target).f = androidx.lifecycle.B_2.k_2;
                    pendingValue = pending;
                }
                ((androidx.lifecycle.B_2) this.target).e(pendingValue);
                return;
            case 16:
                try {
                    // Only two failures are ignored, each matched by its exact message; the same
                    // exception type with any other message is rethrown.
                    FragmentRestorer.performBackPressed((FragmentRestorer) this.target);
                    return;
                } catch (IllegalStateException stateError) {
                    // The back press comes after the state was saved and is dropped.
                    if (TextUtils.equals(stateError.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw stateError;
                } catch (NullPointerException nullError) {
                    // The fragment host is gone, so there is no handler to run the back press on,
                    // and it is dropped.
                    if (TextUtils.equals(nullError.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw nullError;
                }
            // The cast screen polls once a second; each pass refreshes visibility, the entry,
            // status text, seek bar, transfer line and pairing dialog, then reposts itself.
            case 17:
                java.lang.Object castTarget = this.target;
                // While the activity is in choose mode nothing is refreshed; it only checks again
                // after 1000 ms.
                if (Objects.equals(((DlnaCastActivity) castTarget).mode, "choose")) {
                    ((DlnaCastActivity) this.target).handler.postDelayed(this, 1000L);
                    return;
                }
                boolean casting;
                // Web mode reads state from WebCastService, relay mode from DlnaRelayService; the
                // reads below choose the same way.
                if (((DlnaCastActivity) castTarget).webMode) {
                    ScheduledThreadPoolExecutor webExecutor = WebCastService.executor;
                    casting = WebCastService.casting;
                } else {
                    String relayStatus = DlnaRelayService.status;
                    casting = DlnaRelayService.casting;
                }
                View playbackControls = ((DlnaCastActivity) this.target).playbackControls;
                // 0 is VISIBLE and 8 is GONE, so controls, stop button and transfer line appear
                // only while casting.
                playbackControls.setVisibility(casting ? 0 : 8);
                View stopButton = ((DlnaCastActivity) this.target).stopButton;
                stopButton.setVisibility(casting ? 0 : 8);
                View transferView = ((DlnaCastActivity) this.target).transfer;
                transferView.setVisibility(casting ? 0 : 8);
                java.lang.Object webTarget = this.target;
                if (((DlnaCastActivity) webTarget).webMode) {
                    String seenKey = ((DlnaCastActivity) webTarget).seenSessionKey;
                    ScheduledThreadPoolExecutor webExecutor = WebCastService.executor;
                    String sessionKey = WebCastService.sessionKey;
                    // A new web session key is recorded at once, so reload runs at most once per
                    // key and only while the activity is active.
                    if (!Objects.equals(seenKey, sessionKey)) {
                        ((DlnaCastActivity) this.target).seenSessionKey = sessionKey;
                        if (((DlnaCastActivity) this.target).active) {
                            ((DlnaCastActivity) this.target).reload();
                        }
                    }
                }
                Intent castEntry = ((DlnaCastActivity) this.target).getCastEntry();
                // A missing cast entry leaves autoTransition at 0, which can never pass the
                // newer-than check below.
                long autoTransition = 0L;
                if (castEntry != null) {
                    autoTransition = castEntry.getLongExtra("auto_transition", 0L);
                }
                // An entry is adopted only when its auto_transition stamp is newer than the last
                // one adopted and its franchise_playlist matches the current entry's; a stamp of 7
                // after 5 with the same playlist is adopted.
                if (autoTransition > ((DlnaCastActivity) this.target).lastAutoTransition && castEntry != null) {
                    int franchisePlaylist = castEntry.getIntExtra("franchise_playlist", 0);
                    Intent entry = ((DlnaCastActivity) this.target).entry;
                    if (franchisePlaylist == entry.getIntExtra("franchise_playlist", 0)) {
                        java.lang.Object entryTarget = this.target;
                        ((DlnaCastActivity) entryTarget).lastAutoTransition = autoTransition;
                        ((DlnaCastActivity) entryTarget).entry = new Intent(castEntry);
                        ((DlnaCastActivity) this.target).height = castEntry.getIntExtra("height", 0);
                        ((DlnaCastActivity) this.target).audioTrack = castEntry.getIntExtra("audio", -1);
                        ((DlnaCastActivity) this.target).selectedHeight = ((DlnaCastActivity) this.target).getPrefs().contains("height") ? ((DlnaCastActivity) this.target).getPrefs().getInt("height", 0) : ((DlnaCastActivity) this.target).height;
                        // A stored height preference wins over the entry's height, and a result of
                        // 0 or below becomes null.
                        if (((DlnaCastActivity) this.target).selectedHeight <= 0) {
                            ((DlnaCastActivity) this.target).selectedHeight = null;
                        }
                        ((DlnaCastActivity) this.target).audioTitle = castEntry.getStringExtra("audio_title");
                        ((DlnaCastActivity) this.target).sourceChanged = true;
                        ArrayList<String> sourceUrls = castEntry.getStringArrayListExtra("source_urls");
                        // The index of the entry's url in source_urls, or -1 when the list is
                        // missing or lacks the url.
                        int sourceIndex = sourceUrls != null ? sourceUrls.indexOf(castEntry.getStringExtra("url")) : -1;
                        java.lang.Object codecTarget = this.target;
                        // A stored codec preference wins; otherwise the label at the same index in
                        // source_labels is used.
                        String codec = ((DlnaCastActivity) codecTarget).getPrefs().getString("codec", null);
                        if (codec == null) {
                            ArrayList<String> sourceLabels = castEntry.getStringArrayListExtra("source_labels");
                            codec = sourceLabels != null ? (String) CollectionUtils.getOrNull(sourceIndex, sourceLabels) : null;
                        }
                        ((DlnaCastActivity) codecTarget).selectedCodec = codec;
                        ((DlnaCastActivity) this.target).applyEntry();
                    }
                }
                TextView statusView = ((DlnaCastActivity) this.target).status;
                java.lang.Object statusTarget = this.target;
                String statusText = ((DlnaCastActivity) statusTarget).statusMessage;
                // An activity status message takes priority, and the service's status is shown
                // only when that message is blank.
                if (StringUtils.isBlank(statusText)) {
                    if (((DlnaCastActivity) this.target).webMode) {
                        ScheduledThreadPoolExecutor webExecutor = WebCastService.executor;
                        statusText = WebCastService.status;
                    } else {
                        String relayStatus = DlnaRelayService.status;
                        statusText = DlnaRelayService.status;
                    }
                }
                // Relay errors get a hint to try another codec, unless it is already there.
                if (!((DlnaCastActivity) statusTarget).webMode && !StringUtils.contains(statusText, "Попробуйте другой кодек", true)) {
                    // The hint is appended once, on the first marker found in the status, ignoring
                    // case; web mode never gets it.
                    List errorMarkers = ArrayUtils.asList(new String[]{"ошиб", "не удалось", "не выполнена", "не подтвердил воспроизведение"});
                    if (!errorMarkers.isEmpty()) {
                        Iterator markerIterator = errorMarkers.iterator();
                        while (true) {
                            if (markerIterator.hasNext()) {
                                if (StringUtils.contains(statusText, (String) markerIterator.next(), true)) {
                                    statusText = statusText.concat("\nПопробуйте другой кодек.");
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                statusView.setText(statusText);
                long position;
                if (((DlnaCastActivity) this.target).webMode) {
                    ScheduledThreadPoolExecutor webExecutor = WebCastService.executor;
                    position = WebCastService.position;
                } else {
                    String relayStatus = DlnaRelayService.status;
                    position = DlnaRelayService.resumePosition;
                }
                long duration;
                if (((DlnaCastActivity) this.target).webMode) {
                    ScheduledThreadPoolExecutor webExecutor = WebCastService.executor;
                    duration = WebCastService.duration;
                } else {
                    String relayStatus = DlnaRelayService.status;
                    duration = DlnaRelayService.duration;
                }
                View seekPanel = ((DlnaCastActivity) this.target).seekPanel;
                java.lang.Object panelTarget = this.target;
                // The seek panel shows only in relay mode while casting.
                seekPanel.setVisibility(!((DlnaCastActivity) panelTarget).webMode && casting ? 0 : 8);
                View seekBarView = ((DlnaCastActivity) this.target).seekBar;
                // Seeking is allowed only in relay mode while casting and with a known positive
                // duration.
                seekBarView.setEnabled((((DlnaCastActivity) this.target).webMode || !casting || duration <= 0) ? false : true);
                java.lang.Object seekTarget = this.target;
                // A new entry or a disabled seek bar drops any seek in progress.
                if (!(((DlnaCastActivity) seekTarget).seekEntry == castEntry && ((DlnaCastActivity) seekTarget).seekBar.isEnabled())) {
                    // A drag in progress is marked cancelled before the drag and pending-seek
                    // state are reset.
                    if (((DlnaCastActivity) this.target).dragging) {
                        ((DlnaCastActivity) this.target).seekCancelled = true;
                    }
                    ((DlnaCastActivity) this.target).handler.removeCallbacks(((DlnaCastActivity) this.target).seekRunnable);
                    ((DlnaCastActivity) this.target).seekPending = false;
                    ((DlnaCastActivity) this.target).dragging = false;
                    ((DlnaCastActivity) this.target).seekHoldUntil = 0L;
                    ((DlnaCastActivity) this.target).seekEntry = castEntry;
                }
                java.lang.Object progressTarget = this.target;
                // The bar follows playback only when no drag or pending seek is in the way.
                if (!((DlnaCastActivity) progressTarget).dragging && !((DlnaCastActivity) progressTarget).seekPending) {
                    ProgressBar seekBar = ((DlnaCastActivity) progressTarget).seekBar;
                    // The max is clamped to 1 through Integer.MAX_VALUE, so it is never 0 and the
                    // long duration never overflows the int.
                    seekBar.setMax((int) kotlin.ranges.RangesKt.coerceIn(duration, 1L, 2147483647L));
                    long now = SystemClock.elapsedRealtime();
                    java.lang.Object holdTarget = this.target;
                    // After a seek the bar holds its place until seekHoldUntil passes or the
                    // reported position comes within 2 of the bar; a bar at 60000 and a position
                    // of 59999 differ by 1, so the hold ends.
                    if (now >= ((DlnaCastActivity) holdTarget).seekHoldUntil || Math.abs(position - ((DlnaCastActivity) holdTarget).seekBar.getProgress()) <= 2) {
                        java.lang.Object resetTarget = this.target;
                        ((DlnaCastActivity) resetTarget).seekHoldUntil = 0L;
                        ProgressBar progressBar = ((DlnaCastActivity) resetTarget).seekBar;
                        // The new progress is clamped between 0 and the bar's max.
                        progressBar.setProgress((int) kotlin.ranges.RangesKt.coerceIn(position, 0L, progressBar.getMax()));
                    }
                }
                java.lang.Object titleTarget = this.target;
                // While a drag, pending seek or hold is active, the title shows the bar's
                // position; otherwise it shows the fixed seek hint.
                if (((DlnaCastActivity) titleTarget).dragging || ((DlnaCastActivity) titleTarget).seekPending || ((DlnaCastActivity) titleTarget).seekHoldUntil > 0) {
                    java.lang.Object previewTarget = this.target;
                    ProgressBar previewBar = ((DlnaCastActivity) previewTarget).seekBar;
                    DlnaCastActivity.showSeekPosition((DlnaCastActivity) previewTarget, previewBar.getProgress());
                } else {
                    TextView seekTitle = ((DlnaCastActivity) titleTarget).seekTitle;
                    seekTitle.setText("Перемотка по таймлайну");
                }
                TextView seekTime = ((DlnaCastActivity) this.target).seekTime;
                // An unknown duration, 0 or below, shows as --:--:--.
                seekTime.setText(DlnaCastActivity.formatTime(position) + " / " + (duration > 0 ? DlnaCastActivity.formatTime(duration) : "--:--:--"));
                long bytesSent;
                if (((DlnaCastActivity) this.target).webMode) {
                    ScheduledThreadPoolExecutor webExecutor = WebCastService.executor;
                    bytesSent = WebCastService.bytesSent;
                } else {
                    String relayStatus = DlnaRelayService.status;
                    bytesSent = DlnaRelayService.bytesSent;
                }
                TextView transferText = ((DlnaCastActivity) this.target).transfer;
                String positionText = DlnaCastActivity.formatTime(position);
                StringBuilder transferBuilder = new StringBuilder();
                String durationSuffix;
                if (duration > 0) {
                    durationSuffix = " / ".concat(DlnaCastActivity.formatTime(duration));
                } else {
                    durationSuffix = "";
                }
                transferBuilder.append(durationSuffix);
                transferBuilder.append("   •   Передано ");
                // Integer division truncates to whole MiB, so 5500000 bytes show as 5 MiB.
                transferBuilder.append(((bytesSent / 1024) / 1024) + " MiB");
                // The line reads position, then the optional duration, then the separator and
                // transferred size.
                transferText.setText(positionText + transferBuilder.toString());
                if (((DlnaCastActivity) this.target).webMode) {
                    ScheduledThreadPoolExecutor webExecutor = WebCastService.executor;
                    ApiClient apiClient = WebCastService.client;
                    TextView pairingInfo = ((DlnaCastActivity) this.target).pairingInfo;
                    String pairingText = "Для закладки без привязки к IP: cast.example";
                    if (apiClient != null) {
                        // The client's url is shown without an http or https scheme, and a backup
                        // code line is added only when that code is not blank.
                        pairingText = ViewUtils.join(StringReplacer.replace(StringReplacer.replace(apiClient.url, "https://cast.example", "cast.example"), "http://cast.example", "cast.example"), !StringUtils.isBlank(apiClient.backupCode) ? "\nЗапасной код: ".concat(apiClient.backupCode) : "");
                    }
                    pairingInfo.setText(pairingText);
                    PendingItem pendingItem = apiClient != null ? apiClient.pendingRequest : null;
                    // With no pending request any open dialog is dismissed and the remembered id
                    // cleared to empty, so the next request opens a fresh dialog.
                    if (pendingItem == null) {
                        Dialog dialog = ((DlnaCastActivity) this.target).pairDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ((DlnaCastActivity) this.target).pairDialog = null;
                        ((DlnaCastActivity) this.target).pairRequestId = "";
                    }
                    // A dialog opens once per request id; later ticks with the same id leave it
                    // alone, and a different id replaces the old dialog.
                    if (pendingItem != null && !pendingItem.id.equals(((DlnaCastActivity) this.target).pairRequestId)) {
                        Dialog openDialog = ((DlnaCastActivity) this.target).pairDialog;
                        if (openDialog != null) {
                            openDialog.dismiss();
                        }
                        ((DlnaCastActivity) this.target).pairRequestId = pendingItem.id;
                        DlnaCastActivity dlnaCastActivity = (DlnaCastActivity) this.target;
                        // The positive button uses a DialogChoiceListener with 0, the negative one
                        // with 1, and cancelling the dialog goes to a CancelListener; all three
                        // get the same pending item.
                        dlnaCastActivity.pairDialog = new AlertDialog.Builder(dlnaCastActivity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Подключить телевизор?").setMessage("Запрос № " + pendingItem.number + ".\n\nПодтвердите, только если на вашем ТВ показан этот же номер.").setPositiveButton("Подключить", new DialogChoiceListener((DlnaCastActivity) this.target, pendingItem, 0)).setNegativeButton("Отклонить", new DialogChoiceListener((DlnaCastActivity) this.target, pendingItem, 1)).setOnCancelListener(new CancelListener((DlnaCastActivity) this.target, 1, pendingItem)).show();
                    }
                }
                ((DlnaCastActivity) this.target).handler.postDelayed(this, 1000L);
                return;
            case 18:
                int unsetIndex = WholeFileDownloadActivity.UNSET_INDEX;
                WholeFileDownloadActivity wholeFileDownloadActivity = (WholeFileDownloadActivity) this.target;
                // The download screen refreshes its UI and reposts every second, with no stop
                // condition in this branch.
                wholeFileDownloadActivity.updateUi();
                wholeFileDownloadActivity.handler.postDelayed(this, 1000L);
                return;
            case 19:
                CheckedView checkedView = (CheckedView) this.target;
                // The pending runnable is cleared before the drawable state refresh.
                checkedView.pendingRunnable = null;
                checkedView.drawableStateChanged();
                return;
            case 20:
                SearchView$SearchAutoComplete searchAutoComplete = (SearchView$SearchAutoComplete) this.target;
                if (searchAutoComplete.n) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.n = false;
                    return;
                }
                return;
            default:
                // The overflow menu opens only when the toolbar's ActionMenuView and its
                // OverflowPresenter both exist; otherwise nothing happens.
                ActionMenuView actionMenuView = ((Toolbar) this.target).i_3;
                if (actionMenuView != null) {
                    OverflowPresenter overflowPresenter = actionMenuView.B;
                    if (overflowPresenter != null) {
                        overflowPresenter.showOverflowMenu();
                    }
                }
                return;
        }
    }
}
