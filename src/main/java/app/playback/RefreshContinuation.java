/*
 * Suspending block bound to a FavoriteSyncClient, taking a scope and a continuation as its two
 * arguments. invoke builds a fresh copy for the given continuation and runs it with Unit. The body
 * rethrows a failed resume result and otherwise returns the result of the owner's httpClient.k()
 * call.
 */
package app.playback;


public final class RefreshContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FavoriteSyncClient owner;

    public RefreshContinuation(FavoriteSyncClient favoriteSyncClient, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.owner = favoriteSyncClient;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RefreshContinuation) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new RefreshContinuation(this.owner, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        return this.owner.httpClient.k();
    }
}
