/*
 * Continuation for VideoRepository.checkFavorite: when resumed, it stores the incoming value and
 * calls checkFavorite again, passing itself as the continuation.
 */
package app.playback;

public final class ResultContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String tag;
    public int attempt;
    public final VideoRepository owner;
    public Object result;
    public int resultFlags;

    public ResultContinuation2(VideoRepository videoRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = videoRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // result is filled first, so the value is already in place when checkFavorite runs again.
        this.result = obj;
        // Flags the continuation as resumed before re-entering the suspend function.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.owner.checkFavorite(null, 0, this);
    }
}
