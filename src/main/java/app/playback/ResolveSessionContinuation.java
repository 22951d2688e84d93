/*
 * Coroutine body taking two arguments that, when run, loads from the owning VideoRepository's
 * source. invoke builds a fresh instance through create, which carries over only the owner, and
 * starts it with Unit as the resumed value.
 */
package app.playback;

public final class ResolveSessionContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final VideoRepository owner;

    public ResolveSessionContinuation(VideoRepository videoRepository, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.owner = videoRepository;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        return ((ResolveSessionContinuation) create(coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ResolveSessionContinuation(this.owner, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown here before the load; otherwise the value from
        // owner.source.load() becomes the body's result.
        kotlin.ResultKt.throwOnFailure(obj);
        return this.owner.source.load();
    }
}
