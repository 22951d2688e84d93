/*
 * Single-argument coroutine body that asks the tracker's contextHolder to load the track at a
 * fixed index and returns whatever loadTrack returns.
 */
package app.playback;

public final class TrackLoadAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function1<Object, Object> {
    public final PlaybackTracker2 tracker;
    public final int index;

    public TrackLoadAction(PlaybackTracker2 tracker, int index, kotlin.coroutines.Continuation continuation) {
        super(1, continuation);
        this.tracker = tracker;
        this.index = index;
    }

    @Override
    public final Object invoke(Object continuation) {
        // Each call builds a new instance with the supplied continuation and runs it immediately
        // with Unit as the resume value.
        return new TrackLoadAction(this.tracker, this.index, (kotlin.coroutines.Continuation) continuation).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        return this.tracker.contextHolder.loadTrack(this.index);
    }
}
