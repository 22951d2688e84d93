package app.playback;

import app.lift.util.AppHelpers;
import kotlin.Unit;

/**
 * Coroutine body that fetches one track index from the session's surfaceController.
 */
public final class TrackFetchContinuation extends Y3.i_2 implements h4.p_2 {
    public final PlaybackSession source;
    public final int index;

    public TrackFetchContinuation(int index, PlaybackSession playbackSession, W3.d_2 continuation) {
        super(2, continuation);
        this.source = playbackSession;
        this.index = index;
    }

    @Override
    public final Object k(Object result) {
        // A failed resume result is rethrown before the fetch runs.
        AppHelpers.throwIfFailure(result);
        return this.source.surfaceController.fetchTrack(this.index);
    }

    @Override
    public final Object g(Object scope, Object continuation) {
        s4.z_2 coroutineScope = (s4.z_2) scope;
        return ((TrackFetchContinuation) i((W3.d_2) continuation, coroutineScope)).k(Unit.INSTANCE);
    }

    /**
     * Each invocation gets a fresh instance carrying the same index and session. The value
     * argument is ignored.
     */
    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object value) {
        PlaybackSession playbackSession = this.source;
        return new TrackFetchContinuation(this.index, playbackSession, continuation);
    }
}
