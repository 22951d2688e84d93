/*
 * Coroutine body that makes one load call on the owning FavoriteSyncClient's httpClient and
 * returns the result as is. create binds a fresh instance to the same client for each start, and
 * invoke runs create and then invokeSuspend with Unit.
 */
package app.playback;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FavoriteSyncClient this$0;

    public LoadSuspendLambda(FavoriteSyncClient favoriteSyncClient, Continuation continuation) {
        super(2, continuation);
        this.this$0 = favoriteSyncClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadSuspendLambda(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LoadSuspendLambda) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure passed in as the resume value is rethrown before the load call runs.
        ResultKt.throwOnFailure(obj);
        return this.this$0.httpClient.load();
    }
}
