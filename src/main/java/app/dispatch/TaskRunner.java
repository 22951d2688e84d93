/*
 * Multi-role callback: one object implements several single-method interfaces and uses kind, owner
 * and arg as its captured context, so which casts succeed depends on how it was built. accept and
 * deliver forward playback events to audio sink listeners. run performs list inserts, subtitle cue
 * collection, session track-override and surface updates, or schedules a controller runnable.
 * startWork hands a job to an executor, matches scores dialog entries for sorting, and chain
 * sequences session futures unless the controller is already connected.
 */
package app.dispatch;

import app.action.ActionRunner;
import app.action.Acceptor;
import app.action.FutureUtils;
import app.action.Runner;
import app.callback.Callback;
import app.catalog.CatalogAdapter;
import app.catalog.ClickListener;
import app.catalog.ListModel;
import app.catalog.MediaLoadData;
import app.coroutines.AsyncFunction;
import app.coroutines.FutureListener;
import com.google.common.util.concurrent.ListenableFuture;
import app.coroutines.ResolvedFuture;
import androidx.media3.extractor.text.CueEncoder;
import app.detail.Entry;
import androidx.media3.extractor.text.CuesWithTiming;
import app.detail.Timeline;
import app.events.AudioSinkListener;
import app.events.EventContext;
import app.events.EventTime;
import app.helpers.LiftHelpers;
import app.kt.Unit;
import app.lift.util.DirectExecutor;
import app.lift.util.ResultCallback;
import app.list.InsertRequest;
import app.map.UriMap;
import app.media.AudioFormat2;
import app.media.PlaybackBuilder;
import app.media.PlaybackSink;
import app.media.TrackFormat;
import app.media.TrackOverride;
import app.media.TrackOverrideBuilder;
import app.media3.PlaybackEngine;
import app.media3.RunnableExecutor;
import app.playback3.MultiRoleHolder;
import app.runtime.ProgressUpdater;
import app.runtime.Worker;
import app.runtime.WorkerParams;
import app.session.CloseDialogContinuation;
import app.session.ControllerInfo;
import app.session.ControllerListeners;
import app.session.ControllerRunnable;
import app.session.MediaControllerImpl;
import app.session.MediaSessionState;
import app.session.SessionCallback;
import app.session.SessionEvents;
import app.session.SessionRequest;
import app.session.UpdateFlags;
import app.session.UpdateTask;
import keyboard.PostFocusRunnable;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.view.Surface;

import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

@SuppressWarnings("unchecked")
public final class TaskRunner implements BrowseFragment, ActionRunner, Worker, Acceptor, Runner, AsyncFunction, UpdateTask {
    /**
     * Selects the branch in accept, run, startWork and chain; matches, apply and deliver do not
     * read it.
     */
    public final int kind;

    public final Object owner;

    public final Object arg;

    /**
     * owner and arg are cast per branch, so they must be of the classes that the chosen kind and
     * interface method expect.
     */
    public TaskRunner(Object owner, int what, Object arg) {
        this.kind = what;
        this.owner = owner;
        this.arg = arg;
    }

    /**
     * Sets kind 6 so that accept sends block to onNamed with ctx as the event time.
     */
    public TaskRunner(EventTime ctx, String block, long res, long alloc) {
        this.arg = block;
        kind = 6;
        this.owner = ctx;
    }

    @Override
    public final void accept(Object object) {
        int what = kind;
        final AudioSinkListener instance = (AudioSinkListener) object;

        // Kind 6 calls onNamed with the event time and string; every other kind calls onDetails
        // with the event time and load data.
        switch (what) {
            case 6:
                // getClass makes a null listener fail with a NullPointerException before any
                // callback is invoked.
                instance.getClass();
                instance.onNamed((EventTime)owner, (String) arg);
                return;
            default:
                instance.onDetails((EventTime)owner, (MediaLoadData) arg);
                return;
        }
    }

    @Override
    public final ListenableFuture apply(Object arg) {
        SessionRequest object = (SessionRequest) arg;
        ControllerInfo self = (ControllerInfo)this.arg;
        MediaControllerImpl thiz = (MediaControllerImpl) owner;
        // Refreshes the controller held in owner with the controller info in arg and the incoming
        // request, then returns the request itself wrapped by LiftHelpers.optionalOf.
        thiz.refresh(self, object);
        return LiftHelpers.optionalOf(object);
    }

    @Override
    public final void run(Object object) {
        int what = kind;

        switch (what) {
            case 1:
                CatalogAdapter list_adapter = (CatalogAdapter) object;
                InsertRequest request = (InsertRequest) owner;
                // Inserts the request's model at the request's index in the adapter, passing arg
                // as the load data.
                list_adapter.insert(request.index, (ListModel) request.model, (MediaLoadData) this.arg);
                break;
            case 4:
                CuesWithTiming sample = (CuesWithTiming) object;
                Timeline timeline = (Timeline) owner;
                timeline.getClass();
                // Encodes the sample's cues with its duration into an Entry at the sample's start
                // time, and appends it to the timeline before any dispatch.
                Entry entry = new Entry(sample.startTimeUs, new CueEncoder().encode(sample.cues, sample.durationUs));
                timeline.items.add(entry);
                long time = sample.endTimeUs;
                // The value -9223372036854775807 serves as the unset marker: arg tracks the
                // largest end time seen and takes the first real one directly, so end times of
                // 5000 then 3000 leave it at 5000.
                if (time != -9223372036854775807L) {
                    AtomicLong counter = (AtomicLong) this.arg;
                    counter.set(counter.get() == -9223372036854775807L ? time : Math.max(counter.get(), time));
                }
                long deadline = timeline.deadline;
                // The entry is dispatched when the timeline has no deadline set or when its end
                // time reaches the deadline; an end time equal to the deadline counts.
                if (deadline == -9223372036854775807L || time >= deadline) {
                    timeline.dispatch(entry);
                }
                break;
            case 9:
                MediaSessionState instance = (MediaSessionState) object;
                ControllerListeners helper = (ControllerListeners) owner;
                PlaybackBuilder playback = (PlaybackBuilder) arg;
                UriMap overrides = playback.overrides;
                // Each override whose format id is in the registry with the same codec (compared
                // by ==) is rebuilt on the registry's format with its original track indices, and
                // the others are copied unchanged; with no overrides, the builder is passed on as
                // is.
                if (!overrides.isEmpty()) {
                    TrackOverrideBuilder editor = playback.newEditor().trackOverrides();
                    Iterator<TrackOverride> iterator = overrides.entries().iterator();
                    while (iterator.hasNext()) {
                        TrackOverride override = iterator.next();
                        String group_id = override.format.id;
                        TrackFormat info = (TrackFormat) helper.registry.overrides.get(group_id);
                        if (info != null && override.format.codec == info.codec) {
                            editor.add(new TrackOverride(info, override.trackIndices));
                        } else {
                            editor.add(override);
                        }
                    }
                    playback = editor.build();
                }
                instance.setBuilder(playback);
                break;
            case 10:
                MediaSessionState target = (MediaSessionState) object;
                ControllerListeners controller = (ControllerListeners) owner;
                MediaControllerImpl binding = ((MediaControllerImpl)controller.controller.get());
                // getClass makes a cleared controller reference fail with a NullPointerException
                // before the surface is applied.
                binding.getClass();
                Surface surfaceOrNull = (Surface) arg;
                UpdateFlags flags_old = null;
                UpdateFlags flags = null;
                // A null surface clears the stored flags and passes null; otherwise the surface is
                // wrapped, stored on the listeners first, and then handed to the session state.
                if (surfaceOrNull == null) {
                    target.setSurface(flags_old);
                    controller.flags = null;
                    break;
                } else {
                    flags = new UpdateFlags(surfaceOrNull);
                }
                controller.flags = flags;
                target.setSurface(flags);
                break;
            default:
                ControllerListeners listeners = (ControllerListeners) owner;
                MediaControllerImpl new_controller = ((MediaControllerImpl)listeners.controller.get());
                // Acts only while the controller is still referenced and not connected: a
                // ControllerRunnable is attached as a listener to an already resolved future and
                // run on a RunnableExecutor of mode 2 for that controller.
                if (new_controller != null && !new_controller.isConnected()) {
                    ControllerInfo app = (ControllerInfo) arg;
                    ResolvedFuture future = LiftHelpers.optionalOf(Boolean.TRUE);

                    ControllerRunnable runnable = new ControllerRunnable(new_controller, app, false);
                    RunnableExecutor executor = new RunnableExecutor(2, new_controller);
                    future.addListener(new FutureListener(future, 0, runnable), executor);
                    break;
                }
                break;
        }
    }

    /**
     * Each branch creates one AtomicBoolean and shares it between a ResultCallback, registered on
     * the progress updater through the direct executor, and a PostFocusRunnable submitted to the
     * executor in owner. Kind 2 uses a Function0 job and returns the string "setForegroundAsync";
     * every other kind uses a Callback on an ExecutorService and returns Unit.INSTANCE.
     */
    @Override
    public final Object startWork(WorkerParams params) {
        switch(kind) {
            case 2:
                final AtomicBoolean failed = new AtomicBoolean(false);
                ResultCallback cb = new ResultCallback(failed, 0);
                DirectExecutor executor = DirectExecutor.INSTANCE;
                ProgressUpdater progress = params.progressUpdater;
                // Registration is skipped when params carries no progress updater; the job is
                // still submitted afterwards.
                if (progress != null) {
                    progress.update(cb, executor);
                }
                PostFocusRunnable runnable = new PostFocusRunnable(failed, params, (Function0) arg, 9);
                ((Executor)owner).execute(runnable);
                return "setForegroundAsync";
        }
        final AtomicBoolean failed = new AtomicBoolean(false);
        ResultCallback cb = new ResultCallback(failed, 1);
        DirectExecutor executor = DirectExecutor.INSTANCE;
        ProgressUpdater progress = params.progressUpdater;
        if (progress != null) {
            progress.update(cb, executor);
        }
        PostFocusRunnable runnable = new PostFocusRunnable(failed, params, (Callback) arg, 10);
        ((ExecutorService)owner).execute(runnable);
        return Unit.INSTANCE;
    }

    /**
     * Scores 1 only when the dialog's label equals the format id or its MirrorTask.mirrorOf form,
     * and the dialog can also show the format in the owner context and accepts it; otherwise it
     * scores 0. canShow and accepts run only after a label match. FieldComparator mode 0 subtracts
     * these scores, so sorting with this object as its target puts matching dialogs first.
     */
    @Override
    public final int matches(Object object) {
        final DialogViews instance = (DialogViews) object;
        instance.getClass();
        AudioFormat2 info = (AudioFormat2) arg;
        String code = info.id;
        String preferred = instance.label;
        boolean has_code = preferred.equals(code);
        if (!has_code) {
            has_code = preferred.equals(MirrorTask.mirrorOf(info));
        }
        return has_code && instance.canShow((Context) owner, info, false) && instance.accepts(info) ? 1 : 0;
    }

    /**
     * Pairs the sink with the clock of the owner's event context in a MultiRoleHolder, then passes
     * that holder and the engine from arg to the listener.
     */
    @Override
    public final void deliver(Object object, PlaybackSink sink) {
        AudioSinkListener instance = (AudioSinkListener) object;
        MultiRoleHolder helper = new MultiRoleHolder(sink, ((EventContext)owner).clock);
        instance.onEvent((PlaybackEngine) arg, helper);
    }

    /**
     * Both kinds short-circuit when the controller is connected, returning a resolved
     * CloseDialogContinuation(-100) without calling upstream. Otherwise owner's chain runs first
     * with the same arguments. Its future is then transformed by a ClickListener in mode 3 with
     * session events for kind 11, or in mode 4 with a session callback for other kinds. Because
     * owner is itself an UpdateTask, chains nest one step at a time.
     */
    @Override
    public final Object chain(MediaControllerImpl controller, ControllerInfo non_nullable, int index) {
        Object listenableFuture;
        switch (this.kind) {
            case 11:
                UpdateTask http_async = (UpdateTask) this.owner;
                SessionEvents events = (SessionEvents) this.arg;

                if (controller.isConnected()) {
                    listenableFuture = LiftHelpers.optionalOf(new CloseDialogContinuation(-100));
                } else {
                    ListenableFuture upstream = (ListenableFuture) http_async.chain(controller, non_nullable, index);
                    ClickListener async3 = new ClickListener(controller, non_nullable, events, 3);
                    listenableFuture = FutureUtils.transform(upstream, async3);
                }
                return listenableFuture;
            default:
                UpdateTask http_async2 = (UpdateTask) this.owner;
                SessionCallback callback = (SessionCallback) this.arg;

                if (controller.isConnected()) {
                    listenableFuture = LiftHelpers.optionalOf(new CloseDialogContinuation(-100));
                } else {
                    ListenableFuture upstream = (ListenableFuture) http_async2.chain(controller, non_nullable, index);
                    ClickListener async4 = new ClickListener(controller, non_nullable, callback, 4);
                    listenableFuture = FutureUtils.transform(upstream, async4);
                }
                return listenableFuture;
        }
    }
}
