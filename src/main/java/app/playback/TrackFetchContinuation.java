/*
 * Runs, as a coroutine body, one call to fetchTrack on the session's surface controller with a
 * captured index. Invoke builds a fresh copy bound to the caller's continuation and runs it.
 */
package app.playback;

import kotlin.Unit;

public final class TrackFetchContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final PlaybackSession source;
    public final int index;

    public TrackFetchContinuation(int index, PlaybackSession playbackSession, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.source = playbackSession;
        this.index = index;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before any work is done.
        kotlin.ResultKt.throwOnFailure(result);
        return this.source.surfaceController.fetchTrack(this.index);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        return ((TrackFetchContinuation) create(coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        PlaybackSession playbackSession = this.source;
        // A new instance is made per launch, so the captured index and session are never shared
        // between runs.
        return new TrackFetchContinuation(this.index, playbackSession, continuation);
    }
}
