/*
 * Keeps the resume state of a suspended VideoRepository.uploadProgress call. On resume,
 * invokeSuspend stores the value in result, sets the top bit of label and calls uploadProgress
 * again with null arguments and this object as its continuation.
 */
package app.playback;

public final class ResumableContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final VideoRepository owner;
    public PlayerSession session;
    public String key;

    public ResumableContinuation(VideoRepository videoRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = videoRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit while keeping the other label bits, so the step counter stored in
        // label is not lost.
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadProgress(null, null, this);
    }
}
