/*
 * Resume state for PlaybackSyncController.syncState. It stores the result it is resumed with and
 * sets the sign bit of label to mark a resumption. It then re-enters syncState with null
 * arguments.
 */
package app.playback;

public final class StateMachineContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final PlaybackSyncController owner;
    public Object result;

    public StateMachineContinuation(PlaybackSyncController playbackSyncController, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = playbackSyncController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncState(null, null, this);
    }
}
