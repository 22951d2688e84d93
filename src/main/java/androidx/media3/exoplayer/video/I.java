/*
 * Bundles many unrelated short tasks into one Runnable. Each instance holds an opcode, an owner
 * object and an argument, and run() switches on the opcode, casts both objects and performs one
 * action. The actions include choosing an episode and codec for a whole-file download, running
 * that download and posting its outcome, detecting the network type, releasing wake and Wi-Fi
 * locks on helper threads, applying batched player state updates, delivering player messages and
 * forwarding media metrics events. Others edit the cast queue, handle web-cast control intents and
 * answer one HTTP request on an accepted socket. Instances share no state of their own; all work
 * goes through the fields of the objects they were given, and opcodes 15 and 17 create new
 * instances with opcodes 16 and 18.
 */
package androidx.media3.exoplayer.video;

import android.content.Context;
import androidx.media3.common.audio.AudioManagerCompat;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.audio.DeferredActionRunnable;
import audio.QueueController;

import collections.ArrayUtils;
import collections.IterableUtils;
import collections.ListUtils;
import collections.MapCapacity;

import network.AppUtils;

import components.StandardComponentManager;

import app.compat.ContentRepository;

import core.FailureResult;
import core.Results;
import core.ValuePair;

import futures.BaseFuture;
import futures.CancelledValue;
import app.coroutines.FutureCompleter;
import futures.ObservableFuture;

import app.lift.util.AppHelpers;

import app.playback3.MultiRoleHolder;

import io.lift.app.cast.WebCastService;
import io.lift.app.cast.WholeFileDownloadActivity;
import io.lift.app.cast.WholeFileDownloadService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

import metrics.MetricsSink;

import org.json.JSONObject;

import player.AudioSinkStatus;
import player.HttpProbeService;
import player.MediaRequest;
import player.PeriodHolder;
import player.PlayerController;
import player.PlayerException;
import player.PlayerState;
import player.Transform;
import app.media3.ViewUtils;

import progress.ProgressUpdater;

import receivers.ConnectivityReceiver;

import source.PeriodId;

import state.StateUpdate;
import state.ValueHolder;

import app.torrent.TorrentPlaybackUtils;

import tags.TagSource;

import tasks.TaskExecutor;

import text.DefaultCharsets;
import text.StringReplacer;
import text.StringUtils;

import timeline.PlaybackTimeline;
import timeline.TimelinePeriod;
import timeline.TrackChoice;

import util.AudioRequest;
import util.DialogFragmentHost;
import util.HandlerWrapper;
import util.LogUtils;
import util.NetworkMonitor;
import util.NetworkTypeCallback;
import util.ValueUpdate;

import app.media.ApiClient;
import app.media.CallbackTask;
import app.media.CastEpisodeSource;
import app.media.CastSession;
import app.media.CastTask;
import app.media.DownloadState;
import webcast.FailureDescriber;
import app.media.FranchiseCatalog;
import app.media.PlaybackRouter;
import app.media.ProgressReporter;
import app.media.WebCastServer;

/**
 * Runnable that performs one of several small tasks, chosen by its opcode.
 */
public final class I implements Runnable {

    /**
     * Selects the branch run() takes. Every value from 0 through 28 has its own case; any other
     * value, negative or larger, falls to the default branch, which treats owner as a
     * ContentRepository and argument as an AudioRouting.
     */
    public final int opcode;

    /**
     * Object the task acts on. Its expected type depends on the opcode, and each branch casts it
     * without checking, so a mismatched pair fails with a ClassCastException that run() rethrows.
     */
    public final Object owner;

    /**
     * Per-task payload, cast the same way as owner; deliverMessage reads only this field and never
     * uses owner.
     */
    public final Object argument;

    /**
     * Stores the three values as given with no checks; whether owner and argument fit the opcode
     * is only tested when run() casts them.
     */
    public I(Object owner, int opcode, Object argument) {
        this.opcode = opcode;
        this.owner = owner;
        this.argument = argument;
    }

    /**
     * Takes a result that is either a FailureResult or a FranchiseCatalog for the
     * WholeFileDownloadActivity owner. A catalog is stored, an episode and codec index are chosen
     * and prepareDownload is called; an extracted exception becomes the status text and the UI is
     * refreshed.
     */
    private final void selectEpisode() {
        int unsetIndex = WholeFileDownloadActivity.UNSET_INDEX;
        WholeFileDownloadActivity activity = (WholeFileDownloadActivity) this.owner;
        // A result that arrives after the activity started finishing or was destroyed is dropped
        // entirely, the failure branch included.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            Object result = this.argument;
            if (!(result instanceof FailureResult)) {
                FranchiseCatalog playlist = (FranchiseCatalog) result;
                activity.playlist = playlist;
                Iterator iterator = playlist.items.iterator();
                int episodeIndex = 0;
                // Linear search for the first item whose season and episode equal the intent's
                // "season" and "episode" extras; the loop leaves episodeIndex at the match or sets
                // it to -1 when the items run out. Example: items (1,"1") and (1,"2") with season
                // 1 and episode "2" stop at index 1.
                while (true) {
                    if (!iterator.hasNext()) {
                        episodeIndex = -1;
                        break;
                    }
                    CastEpisodeSource episodeSource = (CastEpisodeSource) iterator.next();
                    Integer season = episodeSource.season;
                    // The extras are re-read on every iteration. Integer.MIN_VALUE is the default
                    // for a missing "season" and is turned into null so it matches items without a
                    // season; an intent that really holds Integer.MIN_VALUE is treated the same as
                    // no extra.
                    int seasonExtra = activity.getIntent().getIntExtra("season", Integer.MIN_VALUE);
                    Integer requestedSeason = seasonExtra;
                    if (seasonExtra == Integer.MIN_VALUE) {
                        requestedSeason = null;
                    }
                    // Intrinsics.areEqual is null-safe equality, so a null season matches only a
                    // null requested season and a missing "episode" extra matches only a null
                    // episode.
                    if (Intrinsics.areEqual(season, requestedSeason)) {
                        String episodeExtra = activity.getIntent().getStringExtra("episode");
                        if (Intrinsics.areEqual(episodeSource.episode, episodeExtra)) {
                            break;
                        }
                    }
                    episodeIndex++;
                }
                // No match, an empty item list included, falls back to the first position.
                if (episodeIndex < 0) {
                    episodeIndex = 0;
                }
                activity.episodeIndex = episodeIndex;
                // The previous codecIndex is passed with 0 and the selected item's last URL index
                // as the other arguments; when no item exists at episodeIndex the third argument
                // is 0. Example: an item with 3 URLs gives 0 and 2.
                int codecIndex = activity.codecIndex;
                CastEpisodeSource selected = (CastEpisodeSource) ListUtils.getOrNull(episodeIndex, playlist.items);
                activity.codecIndex = android.support.v4.media.session.b_2.o(
                        codecIndex,
                        0,
                        (selected != null ? selected.urls.size() : 1) - 1);
                activity.prepareDownload();
            }
            // Checked separately from the instanceof test above; status is set and updateUi called
            // only when an exception is extracted from the result.
            Throwable exceptionOrNull = Results.exceptionOrNull(result);
            if (exceptionOrNull != null) {
                activity.status = ViewUtils.appendString(
                        "Не удалось получить источники: ",
                        exceptionOrNull.getMessage());
                activity.updateUi();
            }
        }
    }

    /**
     * Runs one whole-file download on the current thread for the DownloadState owner using the
     * WholeFileDownloadService argument, then posts a CallbackTask carrying the outcome to the
     * service's main handler.
     */
    private final void downloadFile() {
        try {
            DownloadState downloadState = (DownloadState) this.owner;
            WholeFileDownloadService wholeFileDownloadService = (WholeFileDownloadService) this.argument;
            String tag = WholeFileDownloadService.TAG;
            // Records the running thread under the state's monitor, so code that synchronizes on
            // the same state sees which thread is doing the work.
            synchronized (downloadState) {
                downloadState.worker = Thread.currentThread();
            }
            boolean success;
            try {
                Object result;
                // Any throwable from downloadFile, errors included, is turned into a failure
                // value, so the outcome handling below always runs.
                try {
                    result = wholeFileDownloadService.downloadFile(downloadState);
                } catch (Throwable failure) {
                    result = AppHelpers.wrapFailure(failure);
                }
                Throwable exceptionOrNull = Results.exceptionOrNull(result);
                // On failure the state gets a readable status from FailureDescriber, the error is
                // logged with the file name, and the result becomes false; otherwise the result is
                // expected to be the Boolean returned by downloadFile.
                if (exceptionOrNull != null) {
                    String failureTag = WholeFileDownloadService.TAG;
                    downloadState.status = FailureDescriber.describeFailure(exceptionOrNull);
                    Log.e("WholeFileDownload", downloadState.fileName, exceptionOrNull);
                    result = Boolean.FALSE;
                }
                success = (Boolean) result;
            } finally {
                // cancel() runs whether the download succeeded, failed or the Boolean cast threw;
                // the callback below is posted only if this block completes normally.
                downloadState.cancel();
            }
            // The outcome is delivered on the main handler's thread rather than on the download
            // thread.
            wholeFileDownloadService.mainHandler.post(
                    new CallbackTask(wholeFileDownloadService, downloadState, success, 1));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Replaces the holder's value with the transform applied to it and posts a ValueUpdate with
     * the new value to the holder's handler; the new value is stored even when the post is skipped
     * below.
     */
    private final void applyTransform() {
        ValueHolder valueHolder = (ValueHolder) this.owner;
        Object value = valueHolder.value;
        Object value2 = valueHolder.value = ((Transform) this.argument).apply(value);
        ValueUpdate valueUpdate = new ValueUpdate(valueHolder, value2, 1);
        HandlerWrapper wrapper = (HandlerWrapper) valueHolder.handler;
        // Updates are dropped once the handler's thread has died.
        if (!wrapper.handler.getLooper().getThread().isAlive()) {
            return;
        }
        wrapper.post(valueUpdate);
    }

    /**
     * Registers a ConnectivityReceiver tied to the NetworkMonitor owner for connectivity-change
     * broadcasts on the argument Context; nothing in this method unregisters it.
     */
    private final void registerConnectivityReceiver() {
        NetworkMonitor networkMonitor = (NetworkMonitor) this.owner;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ConnectivityReceiver receiver = new ConnectivityReceiver(3, networkMonitor);
        ((Context) this.argument).registerReceiver(receiver, intentFilter);
    }

    /**
     * Maps the active network reported by ConnectivityManager to an integer network type and hands
     * it to the NetworkMonitor behind the receiver owner. The labelled block lets each branch exit
     * with its value set; networkType stays 0 when there is no ConnectivityManager or reading the
     * active network throws SecurityException.
     */
    private final void updateNetworkType() {
        NetworkMonitor networkMonitor = (NetworkMonitor) ((ConnectivityReceiver) this.owner).monitor;
        Context context = (Context) this.argument;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        int networkType = 0;
        detect: {
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo;
                try {
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                } catch (SecurityException ex) {
                    break detect;
                }
                // Traced: type 1 gives 2, type 6 gives 5, type 9 gives 7, any other type outside
                // 0, 4 and 5 gives 8, while types 0, 4 and 5 continue to the subtype switch; no
                // active or no connected network gives 1.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    int type = activeNetworkInfo.getType();
                    if (type != 0) {
                        if (type == 1) {
                            networkType = 2;
                            break detect;
                        }
                        if (type != 4 && type != 5) {
                            if (type != 6) {
                                if (type != 9) {
                                    networkType = 8;
                                    break detect;
                                }
                                networkType = 7;
                                break detect;
                            }
                            networkType = 5;
                            break detect;
                        }
                    }
                    // Mobile connections are classified by their subtype.
                    switch (activeNetworkInfo.getSubtype()) {
                        // Subtypes 1 and 2 give 3, 13 gives 5, 18 gives 2 and the long list gives
                        // 4; 20 gives 9 only from API 29, otherwise the value stays 0; any
                        // unlisted subtype, such as 16 or 19, gives 6.
                        case 1:
                        case 2:
                            networkType = 3;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 14:
                        case 15:
                        case 17:
                            networkType = 4;
                            break;
                        case 13:
                            networkType = 5;
                            break;
                        case 18:
                            networkType = 2;
                            break;
                        case 20:
                            if (Build.VERSION.SDK_INT >= 29) {
                                networkType = 9;
                            }
                            break;
                        default:
                            networkType = 6;
                            break;
                    }
                } else {
                    networkType = 1;
                }
            }
        }
        // On API 31 and above a result of 5 is not reported directly: a NetworkTypeCallback for
        // the monitor is registered on the monitor's executor and then unregistered, and
        // setNetworkType(5) is called here only if that throws a RuntimeException.
        if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                NetworkTypeCallback telephonyCallback = new NetworkTypeCallback(networkMonitor);
                telephonyManager.registerTelephonyCallback((Executor) networkMonitor.executor, telephonyCallback);
                telephonyManager.unregisterTelephonyCallback(telephonyCallback);
            } catch (RuntimeException ex) {
                networkMonitor.setNetworkType(5);
            }
        } else {
            networkMonitor.setNetworkType(networkType);
        }
    }

    /**
     * If the FutureCompleter owner holds a CancelledValue, cancels the ObservableFuture argument
     * without interrupting it; in every other state the argument is left alone.
     */
    private final void cancelPending() {
        BaseFuture futureCompleter = (FutureCompleter) this.owner;
        Future pendingFuture = (ObservableFuture) this.argument;
        if (futureCompleter.value instanceof CancelledValue) {
            pendingFuture.cancel(false);
        }
    }

    /**
     * When the flag in argument is set, starts a thread named "ExoPlayer:WakeLockManager" that
     * runs opcode 16 with the owner's callbacks holder and the same flag. The flag is read here
     * and again inside the new thread, so clearing it in between stops the release.
     */
    private final void acquireWakeLockAsync() {
        MultiRoleHolder multiRoleHolder = (MultiRoleHolder) ((StandardComponentManager) this.owner).callbacks;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
        if (atomicBoolean.get()) {
            new Thread(new I(multiRoleHolder, 16, atomicBoolean), "ExoPlayer:WakeLockManager").start();
        }
    }

    /**
     * Under the holder's monitor, releases the WakeLock kept in its secondary field only while the
     * flag is still set and a lock exists; taking the monitor orders this release with other code
     * that synchronizes on the holder.
     */
    private final void releaseWakeLock() {
        MultiRoleHolder multiRoleHolder = (MultiRoleHolder) this.owner;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
        synchronized (multiRoleHolder) {
            if (atomicBoolean.get()) {
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) multiRoleHolder.secondary;
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
        }
    }

    /**
     * Same pattern as opcode 15, with the thread name "ExoPlayer:WifiLockManager" and opcode 18,
     * so the Wi-Fi lock is released off the calling thread.
     */
    private final void acquireWifiLockAsync() {
        MultiRoleHolder multiRoleHolder = (MultiRoleHolder) ((StandardComponentManager) this.owner).callbacks;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
        if (atomicBoolean.get()) {
            new Thread(new I(multiRoleHolder, 18, atomicBoolean), "ExoPlayer:WifiLockManager").start();
        }
    }

    /**
     * Same as opcode 16, but the secondary field is read as a WifiLock.
     */
    private final void releaseWifiLock() {
        MultiRoleHolder multiRoleHolder = (MultiRoleHolder) this.owner;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
        synchronized (multiRoleHolder) {
            if (atomicBoolean.get()) {
                WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) multiRoleHolder.secondary;
                if (wifiLock != null) {
                    wifiLock.release();
                }
            }
        }
    }

    /**
     * Runs the argument and then calls release() on the owner TaskExecutor even if run() throws;
     * that exception still propagates after the release.
     */
    private final void runAndRelease() {
        Runnable runnable = (Runnable) this.argument;
        TaskExecutor executor = (TaskExecutor) this.owner;
        try {
            runnable.run();
        } finally {
            executor.release();
        }
    }

    /**
     * Subtracts the update's count from playerController.pendingOps and applies its state with
     * updateState only when the counter reaches exactly zero. Example: 3 pending and a count of 2
     * leave 1, so nothing is applied; a later update with count 1 brings it to 0 and applies that
     * update's state.
     */
    private final void updatePlaybackState() {
        PlayerController playerController = (PlayerController) this.owner;
        StateUpdate stateUpdate = (StateUpdate) this.argument;
        int pendingOps = playerController.pendingOps -= stateUpdate.count;
        boolean hasPosition = stateUpdate.hasPosition;
        boolean resetPosition = true;
        // A position request is kept across updates, so it is still resolved when the counter
        // finally reaches zero, even if that last update carries none.
        if (hasPosition) {
            playerController.pendingPosition = stateUpdate.position;
            playerController.hasPendingPosition = true;
        }
        if (pendingOps == 0) {
            PlaybackTimeline timeline = ((PlayerState) stateUpdate.state).timeline;
            boolean wasEmpty = playerController.lastState.timeline.isEmpty();
            int windowIndex = -1;
            // When the timeline goes from non-empty to empty, the pending window index and
            // position are reset to -1 and 0.
            if (!wasEmpty && timeline.isEmpty()) {
                playerController.pendingWindowIndex = -1;
                playerController.pendingPositionMs = 0L;
            }
            // Each period timeline is copied into the matching period holder by index; checkState
            // requires both lists to have the same length, so a mismatch stops here before
            // anything is copied.
            if (!timeline.isEmpty()) {
                List asList = Arrays.asList(((AudioSinkStatus) timeline).periodArray);
                AppUtils.checkState(asList.size() == playerController.periodHolders.size());
                for (int i = 0; i < asList.size(); i++) {
                    ((PeriodHolder) playerController.periodHolders.get(i)).timeline = (PlaybackTimeline) asList.get(i);
                }
            }
            // Long.MIN_VALUE + 1, passed on unchanged when no position is resolved below.
            long position = -9223372036854775807L;
            if (playerController.hasPendingPosition) {
                PlayerState state = (PlayerState) stateUpdate.state;
                boolean bothEmpty = state.timeline.isEmpty() && playerController.lastState.timeline.isEmpty();
                boolean sameId = state.periodId.isSameId(playerController.lastState.periodId);
                boolean samePosition = state.position == playerController.lastState.startPosition;
                // No position reset is reported when both timelines are empty, or when the period
                // id and position match lastState; otherwise the window index and position are
                // recomputed.
                if (bothEmpty || sameId && samePosition) {
                    resetPosition = false;
                }
                if (resetPosition) {
                    windowIndex = playerController.getCurrentWindowIndex();
                    // For a non-ad period in a non-empty timeline the position is rebased onto the
                    // window by adding positionInWindowUs, which getPeriodByUid fills into the
                    // reused currentPeriod. Example: a state position of 2_000_000 with an offset
                    // of 500_000 gives 2_500_000. Ads and empty timelines use state.position as
                    // is.
                    if (!timeline.isEmpty() && !state.periodId.isAd()) {
                        PeriodId periodId = state.periodId;
                        long statePosition = state.position;
                        Object uid = periodId.uid;
                        TimelinePeriod currentPeriod = playerController.currentPeriod;
                        timeline.getPeriodByUid(uid, currentPeriod);
                        position = statePosition + currentPeriod.positionInWindowUs;
                    } else {
                        position = state.position;
                    }
                }
            } else {
                resetPosition = false;
            }
            // The flag is cleared before updateState, so the next batch starts without an old
            // position request.
            playerController.hasPendingPosition = false;
            playerController.updateState(
                    (PlayerState) stateUpdate.state, 1, resetPosition,
                    playerController.pendingPosition, position, windowIndex,
                    false);
        }
    }

    /**
     * Delivers an HttpProbeService message to its target on the current thread and calls
     * release(true) whether or not handling succeeds; a PlayerException is logged and rethrown
     * wrapped in a RuntimeException.
     */
    private final void deliverMessage() {
        HttpProbeService httpProbeService = (HttpProbeService) this.argument;
        try {
            // Waits for any thread still holding the message's monitor.
            synchronized (httpProbeService) {
            }
            try {
                httpProbeService.target.handleMessage(httpProbeService.type, httpProbeService.data);
            } finally {
                httpProbeService.release(true);
            }
        } catch (PlayerException ex) {
            LogUtils.logError(
                    "ExoPlayerImplInternal",
                    "Unexpected error delivering message on external thread.",
                    ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Forwards the TrackChangeEvent argument to the owner's sink; the next four methods do the
     * same for network events, playback errors, playback metrics and playback state events.
     */
    private final void reportTrackChange() {
        TrackChangeEvent event = (TrackChangeEvent) this.argument;
        ((MetricsSink) this.owner).sink.reportTrackChangeEvent(event);
    }

    private final void reportNetworkEvent() {
        NetworkEvent event = (NetworkEvent) this.argument;
        ((MetricsSink) this.owner).sink.reportNetworkEvent(event);
    }

    private final void reportPlaybackError() {
        PlaybackErrorEvent event = (PlaybackErrorEvent) this.argument;
        ((MetricsSink) this.owner).sink.reportPlaybackErrorEvent(event);
    }

    private final void reportPlaybackMetrics() {
        PlaybackMetrics metrics = (PlaybackMetrics) this.argument;
        ((MetricsSink) this.owner).sink.reportPlaybackMetrics(metrics);
    }

    private final void reportPlaybackState() {
        PlaybackStateEvent event = (PlaybackStateEvent) this.argument;
        ((MetricsSink) this.owner).sink.reportPlaybackStateEvent(event);
    }

    /**
     * Adds the MediaRequest argument to the owner's queue; removeCastItem below removes the entry
     * named by the String argument.
     */
    private final void addCastItem() {
        QueueController queueController = (QueueController) this.owner;
        String tag = DialogFragmentHost.TAG;
        MediaRequest mediaRequest = (MediaRequest) this.argument;
        queueController.queue.addItem(mediaRequest);
    }

    private final void removeCastItem() {
        QueueController queueController = (QueueController) this.owner;
        String tag = DialogFragmentHost.TAG;
        queueController.queue.removeItem((String) this.argument);
    }

    /**
     * Dispatches on opcode; cases not handed to a helper method have their bodies inline below.
     * Any throwable that escapes a case, checked or not, is rethrown unchanged through
     * sneakyThrow.
     */
    @Override
    public final void run() {
        try {
            // Default request id for pair_decide when the intent has no "request_id" extra.
            String s = "";
            switch (this.opcode) {
                // Taken for every opcode outside 0 to 28: posts a DeferredActionRunnable carrying
                // the routed device to the Handler in the repository's tertiary field, and does
                // nothing when no device is routed.
                default: {
                    ContentRepository contentRepository = (ContentRepository) this.owner;
                    AudioDeviceInfo routedDevice = ((AudioRouting) this.argument).getRoutedDevice();
                    if (routedDevice != null) {
                        ((Handler) contentRepository.tertiary).post(
                                new DeferredActionRunnable(contentRepository, 0, routedDevice));
                    }
                    return;
                }
                case 28: {
                    this.removeCastItem();
                    return;
                }
                case 27: {
                    this.addCastItem();
                    return;
                }
                case 26: {
                    this.reportPlaybackState();
                    return;
                }
                case 25: {
                    this.reportPlaybackMetrics();
                    return;
                }
                case 24: {
                    this.reportPlaybackError();
                    return;
                }
                case 23: {
                    this.reportNetworkEvent();
                    return;
                }
                case 22: {
                    this.reportTrackChange();
                    return;
                }
                case 21: {
                    this.deliverMessage();
                    return;
                }
                case 20: {
                    this.updatePlaybackState();
                    return;
                }
                case 19: {
                    this.runAndRelease();
                    return;
                }
                case 18: {
                    this.releaseWifiLock();
                    return;
                }
                case 17: {
                    this.acquireWifiLockAsync();
                    return;
                }
                case 16: {
                    this.releaseWakeLock();
                    return;
                }
                case 15: {
                    this.acquireWakeLockAsync();
                    return;
                }
                case 14: {
                    this.cancelPending();
                    return;
                }
                case 13: {
                    this.updateNetworkType();
                    return;
                }
                case 12: {
                    this.registerConnectivityReceiver();
                    return;
                }
                case 11: {
                    this.applyTransform();
                    return;
                }
                case 10: {
                    this.downloadFile();
                    return;
                }
                case 9: {
                    this.selectEpisode();
                    return;
                }
                // Handles a control Intent for the WebCastService owner unless the service is
                // destroyed. The switch goes by the action's hash and each case then confirms with
                // equals, so a different string with the same hash just breaks out. Any exception
                // sets statusMessage to the failure prefix plus its message and, when not casting,
                // releases resources and stops the service.
                case 8: {
                    WebCastService webCastService = (WebCastService) this.owner;
                    Intent intent = (Intent) this.argument;
                    if (!webCastService.destroyed) {
                        try {
                            String action = intent.getAction();
                            if (action != null) {
                                long minPosition = 0L;
                                switch (action.hashCode()) {
                                    case -2060497896: {
                                        if (!action.equals("subtitle")) {
                                            break;
                                        }
                                        WebCastServer receiver = webCastService.receiver;
                                        if (receiver == null) {
                                            throw new IllegalStateException("Приёмник не запущен");
                                        }
                                        // The subtitle choice goes ahead only if the revision in
                                        // the receiver's controls JSON equals the intent's
                                        // "menu_revision". optLong yields 0 for a missing key and
                                        // the extra defaults to -1, so an intent without the extra
                                        // matches only a revision of -1.
                                        if (new JSONObject(receiver.controls).optLong("revision")
                                                != intent.getLongExtra("menu_revision", -1L)) {
                                            throw new IllegalArgumentException(
                                                    "Видео изменилось. Откройте список снова.");
                                        }
                                        PlaybackRouter browser = webCastService.getBrowser();
                                        Intent lastIntent = WebCastService.lastIntent;
                                        if (lastIntent == null) {
                                            throw new IllegalStateException("Нет сессии");
                                        }
                                        // selectSubtitle gets the last session intent and the
                                        // "subtitle" extra (-1 when absent), and its result
                                        // becomes the new lastIntent; the controller receives a
                                        // copy of it before reportProgress.
                                        WebCastService.lastIntent = browser.selectSubtitle(
                                                lastIntent,
                                                intent.getIntExtra("subtitle", -1),
                                                receiver);
                                        ProgressReporter controller = webCastService.getController();
                                        Intent lastIntent2 = WebCastService.lastIntent;
                                        controller.intent = new Intent(lastIntent2);
                                        ProgressReporter.reportProgress(controller, 3);
                                        break;
                                    }
                                    case 440317576: {
                                        // A new ApiClient is created only while casting, with a
                                        // non-blank local address and no existing session, so
                                        // repeated enables keep the first session.
                                        if (!action.equals("pair_enable") || !WebCastService.casting
                                                || StringUtils.isNullOrBlank(WebCastService.localAddress)
                                                || WebCastService.session != null) {
                                            break;
                                        }
                                        WebCastService.session = new ApiClient(WebCastService.localAddress);
                                        break;
                                    }
                                    case 403442797: {
                                        if (!action.equals("pair_decide")) {
                                            break;
                                        }
                                        ApiClient session = WebCastService.session;
                                        if (session != null) {
                                            String stringExtra = intent.getStringExtra("request_id");
                                            if (stringExtra != null) {
                                                s = stringExtra;
                                            }
                                            // The decision is skipped when the session is already
                                            // closed; otherwise it runs on the session's executor,
                                            // not on this thread.
                                            boolean allow = intent.getBooleanExtra("allow", false);
                                            if (session.closed) {
                                                break;
                                            }
                                            session.executor.execute(new CallbackTask(session, s, allow, 0));
                                        }
                                        break;
                                    }
                                    case 109757538: {
                                        if (!action.equals("start")) {
                                            break;
                                        }
                                        // Cancels, without interrupting, any delayed task a
                                        // previous stop scheduled, so a pending one does not start
                                        // after this cast begins.
                                        Future reportFuture = webCastService.reportFuture;
                                        if (reportFuture != null) {
                                            reportFuture.cancel(false);
                                        }
                                        webCastService.reportFuture = null;
                                        webCastService.startCast(intent);
                                        break;
                                    }
                                    case 106440182: {
                                        if (!action.equals("pause")) {
                                            break;
                                        }
                                        WebCastServer receiver2 = webCastService.receiver;
                                        if (receiver2 != null) {
                                            receiver2.setCommand(0L, "pause");
                                        }
                                        ProgressReporter.reportProgress(webCastService.getController(), 3);
                                        break;
                                    }
                                    case 3540994: {
                                        if (!action.equals("stop")) {
                                            break;
                                        }
                                        // Stop tears down in order: close and clear the pairing
                                        // session, report progress, send stop to the receiver,
                                        // reset casting and statusMessage, close and clear the
                                        // cast session, then schedule a CastTask two seconds later
                                        // and keep its future so a later start can cancel it.
                                        ApiClient session2 = WebCastService.session;
                                        if (session2 != null) {
                                            session2.close();
                                        }
                                        WebCastService.session = null;
                                        ProgressReporter.reportProgress(webCastService.getController(), 3);
                                        WebCastServer receiver3 = webCastService.receiver;
                                        if (receiver3 != null) {
                                            receiver3.setCommand(0L, "stop");
                                        }
                                        WebCastService.casting = false;
                                        WebCastService.statusMessage = "";
                                        CastSession castSession = webCastService.castSession;
                                        if (castSession != null) {
                                            castSession.close();
                                        }
                                        webCastService.castSession = null;
                                        webCastService.reportFuture = WebCastService.executor.schedule(
                                                new CastTask(webCastService, 2), 2L, TimeUnit.SECONDS);
                                        break;
                                    }
                                    case 3526264: {
                                        if (!action.equals("seek")) {
                                            break;
                                        }
                                        WebCastServer receiver4 = webCastService.receiver;
                                        if (receiver4 != null) {
                                            // The target is resumePosition plus the "delta" extra,
                                            // held at zero or above: a resume position of 10_000
                                            // with a delta of -15_000 gives -5_000, so 0 is sent.
                                            long target = WebCastService.resumePosition
                                                    + intent.getLongExtra("delta", 0L);
                                            receiver4.setCommand(target >= 0L ? target : minPosition, "seek");
                                        }
                                        break;
                                    }
                                    case 3443508: {
                                        if (!action.equals("play")) {
                                            break;
                                        }
                                        WebCastServer receiver5 = webCastService.receiver;
                                        if (receiver5 != null) {
                                            receiver5.setCommand(0L, "play");
                                        }
                                        break;
                                    }
                                    case -249122173: {
                                        if (!action.equals("pair_disable")) {
                                            break;
                                        }
                                        ApiClient session3 = WebCastService.session;
                                        if (session3 != null) {
                                            session3.close();
                                        }
                                        WebCastService.session = null;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception ex) {
                            // Failures after the service was destroyed are ignored, and while
                            // casting is still on only statusMessage changes and the service keeps
                            // running.
                            if (!webCastService.destroyed) {
                                WebCastService.statusMessage = ViewUtils.appendString(
                                        "Не удалось выполнить: ",
                                        ex.getMessage());
                                if (!WebCastService.casting) {
                                    webCastService.releaseResources();
                                    webCastService.stopSelf();
                                }
                            }
                        }
                    }
                    return;
                }
                // Serves one HTTP request on an accepted socket for the WebCastServer owner. Only
                // GET or HEAD on "/" or under "/" + token + "/" is answered; any exception becomes
                // a 403, and the socket is always removed from the server's set and closed.
                case 7: {
                    Socket socket = (Socket) this.argument;
                    WebCastServer webCastServer = (WebCastServer) this.owner;
                    ConcurrentHashMap.KeySetView sockets = webCastServer.sockets;
                    try {
                        try {
                            // Each read blocks for at most 5000 ms; a timeout throws and ends in
                            // the 403 reply.
                            socket.setSoTimeout(5000);
                            InputStream inputStream = socket.getInputStream();
                            BufferedInputStream stream;
                            if (inputStream instanceof BufferedInputStream) {
                                stream = (BufferedInputStream) inputStream;
                            } else {
                                stream = new BufferedInputStream(inputStream, 8192);
                            }
                            // The request line is split on spaces; fewer than two parts, or a
                            // method other than GET or HEAD, is rejected. Example: "GET
                            // /t/state?x=1 HTTP/1.1" gives method GET and target "/t/state?x=1".
                            List<String> split = StringUtils.split(
                                    WebCastServer.readHeaderLine(stream), new char[]{' '}, 0, 6);
                            if (split.size() < 2
                                    || !ArrayUtils.asList(new String[]{"GET", "HEAD"}).contains(split.get(0))) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // Skips the remaining header lines, limiting their total length.
                            int headerLength = 0;
                            while (true) {
                                String headerLine = WebCastServer.readHeaderLine(stream);
                                if (headerLine.length() == 0) {
                                    break;
                                }
                                headerLength += headerLine.length();
                                // The running total must stay below 16384; a header block whose
                                // lines reach that length is rejected with a 403.
                                if (headerLength >= 16384) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                            }
                            URI uri = new URI(split.get(1));
                            String path = uri.getPath();
                            boolean isRoot = Intrinsics.areEqual(path, "/");
                            String token = webCastServer.token;
                            // Any path other than "/" must start with "/" + token + "/", so a
                            // request without the token is refused.
                            if (!isRoot) {
                                if (!StringReplacer.startsWith(path, "/" + token + "/", false)) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                            }
                            String rawQuery = uri.getRawQuery();
                            List<String> pairs = StringUtils.split(
                                    rawQuery == null ? "" : rawQuery, new char[]{'&'}, 0, 6);
                            ArrayList<String> parameters = new ArrayList<>();
                            // Only parts containing '=' are kept. Each key is the decoded text
                            // before the first '=' and each value the decoded text after it, and a
                            // repeated key keeps its last value. Example: "a=1&b&a=x%3Dy" yields a
                            // mapped to "x=y", with b dropped.
                            for (String pair : pairs) {
                                if (StringUtils.contains(pair, '=')) {
                                    parameters.add(pair);
                                }
                            }
                            // The map starts with a capacity of at least 16.
                            int capacity = MapCapacity.capacity(IterableUtils.sizeOf(parameters));
                            LinkedHashMap<String, String> query = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                            for (String parameter : parameters) {
                                query.put(
                                        URLDecoder.decode(StringUtils.substringBefore(parameter, '='), "UTF-8"),
                                        URLDecoder.decode(StringUtils.substringAfter(parameter, '=', parameter),
                                                "UTF-8"));
                            }
                            // Strips the token prefix so routing uses names relative to it; "/"
                            // becomes the empty name, which serves index.html.
                            String removePrefix;
                            if (Intrinsics.areEqual(path, "/")) {
                                removePrefix = "";
                            } else {
                                removePrefix = StringUtils.removePrefix(path, "/" + token + "/");
                            }
                            int hashCode = removePrefix.hashCode();
                            Context context = webCastServer.service;
                            ValuePair content;
                            // Each route compares the name's hash first and then confirms with
                            // equals; an unmatched name throws and is answered with 403.
                            if (hashCode == -1238027964 && removePrefix.equals("hls.min.js")) {
                                InputStream open = context.getAssets().open("lift_receiver/hls.min.js");
                                byte[] readAllBytes;
                                try {
                                    readAllBytes = TorrentPlaybackUtils.readAllBytes(open);
                                } catch (Throwable failure) {
                                    // On a read failure the stream and the error are passed to
                                    // b_2.k before rethrowing; on success the stream is closed
                                    // directly.
                                    android.support.v4.media.session.b_2.k(open, failure);
                                    throw failure;
                                }
                                open.close();
                                content = new ValuePair("application/javascript", readAllBytes);
                            } else if (hashCode == -437715154 && removePrefix.equals("dash.all.min.js")) {
                                InputStream open = context.getAssets().open("lift_receiver/dash.all.min.js");
                                byte[] readAllBytes;
                                try {
                                    readAllBytes = TorrentPlaybackUtils.readAllBytes(open);
                                } catch (Throwable failure) {
                                    android.support.v4.media.session.b_2.k(open, failure);
                                    throw failure;
                                }
                                open.close();
                                content = new ValuePair("application/javascript", readAllBytes);
                            } else if (hashCode == 0 && removePrefix.equals("")) {
                                InputStream open = context.getAssets().open("lift_receiver/index.html");
                                Charset charset = DefaultCharsets.UTF_8;
                                BufferedReader bufferedReader = new BufferedReader(
                                        new InputStreamReader(open, charset), 8192);
                                String html;
                                try {
                                    html = AppUtils.readAll(bufferedReader);
                                } catch (Throwable failure) {
                                    android.support.v4.media.session.b_2.k(bufferedReader, failure);
                                    throw failure;
                                }
                                bufferedReader.close();
                                // Relative asset links resolve under the token directory.
                                byte[] bytes = StringReplacer.replace(html, "<title>",
                                        "<base href=\"/" + token + "/\"><title>").getBytes(charset);
                                content = new ValuePair("text/html; charset=utf-8", bytes);
                            } else if (hashCode == 109757585 && removePrefix.equals("state")) {
                                // The state route passes the decoded query map to
                                // updateAndGetStatus and returns its string as UTF-8 JSON.
                                byte[] bytes = webCastServer.updateAndGetStatus(query).getBytes(DefaultCharsets.UTF_8);
                                content = new ValuePair("application/json", bytes);
                            } else {
                                throw new IllegalStateException("Unknown path");
                            }
                            String contentType = (String) content.first;
                            byte[] body = (byte[]) content.second;
                            OutputStream outputStream = socket.getOutputStream();
                            // Content-Length is the body's byte length, and Connection: close
                            // matches the socket being closed after this one response.
                            byte[] header = ("HTTP/1.1 200 OK\r\nContent-Type: " + contentType
                                    + "\r\nContent-Length: " + body.length
                                    + "\r\nCache-Control: no-store\r\nReferrer-Policy: no-referrer\r\nConnection: close\r\n\r\n")
                                    .getBytes(DefaultCharsets.UTF_8);
                            outputStream.write(header);
                            // HEAD gets the same headers, Content-Length included, but no body.
                            if (Intrinsics.areEqual(split.get(0), "GET")) {
                                outputStream.write(body);
                            }
                        } catch (Exception ex) {
                            // Any rejected or failed request is answered with 403; write errors are ignored.
                            try {
                                OutputStream outputStream = socket.getOutputStream();
                                byte[] bytes = "HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                                        .getBytes(DefaultCharsets.UTF_8);
                                outputStream.write(bytes);
                            } catch (Throwable failure) {
                                AppHelpers.wrapFailure(failure);
                            }
                        }
                    } finally {
                        // Runs on success and failure alike, so the server's socket set does not
                        // keep this finished socket.
                        sockets.remove(socket);
                        try {
                            socket.close();
                        } catch (Throwable failure) {
                            AppHelpers.wrapFailure(failure);
                        }
                    }
                    return;
                }
                case 6: {
                    Socket socket2 = (Socket) this.argument;
                    ((CastSession) this.owner).handleSocket(socket2);
                    return;
                }
                // The static AudioManagerCompat.audioManager is assigned from the owner Context
                // before begin() is called on the AudioRequest argument.
                case 5: {
                    AudioManagerCompat.audioManager = (AudioManager) ((Context) this.owner).getSystemService("audio");
                    ((AudioRequest) this.argument).begin();
                    return;
                }
                case 4: {
                    // The UUID's string form is what ProgressUpdater attaches as a tag to the
                    // TagSource owner.
                    String string = ((UUID) this.argument).toString();
                    ProgressUpdater.attachTag((TagSource) this.owner, string);
                    return;
                }
                // Cases 3 down to 0 forward the argument to the owner's listener as a String, an
                // Exception, a MediaRequest and a TrackChoice, each on the thread running this
                // task.
                case 3: {
                    M_2 dispatcher = (M_2) this.owner;
                    String tag = DialogFragmentHost.TAG;
                    dispatcher.listener.onStringReceived((String) this.argument);
                    return;
                }
                case 2: {
                    M_2 dispatcher = (M_2) this.owner;
                    String tag = DialogFragmentHost.TAG;
                    Exception exception = (Exception) this.argument;
                    dispatcher.listener.onErrorReported(exception);
                    return;
                }
                case 1: {
                    M_2 dispatcher = (M_2) this.owner;
                    String tag = DialogFragmentHost.TAG;
                    MediaRequest mediaRequest = (MediaRequest) this.argument;
                    dispatcher.listener.onMediaAdded(mediaRequest);
                    return;
                }
                case 0: {
                    M_2 dispatcher = (M_2) this.owner;
                    String tag = DialogFragmentHost.TAG;
                    dispatcher.listener.onTrackSelected((TrackChoice) this.argument);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
