/*
 * Resume state for PlaybackSyncController.updateSyncPosition. When resumed, it stores the result
 * and sets the sign bit of state to mark the call as a resumption. It then re-enters
 * updateSyncPosition with placeholder arguments.
 */
package app.playback;

public final class FallbackContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final PlaybackSyncController owner;
    public int state;
    public Object result;

    public FallbackContinuation(PlaybackSyncController playbackSyncController, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = playbackSyncController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.updateSyncPosition(null, 0, this);
    }
}
