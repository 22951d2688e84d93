/*
 * Suspend block that returns the episode ids of one series. invokeSuspend reads the
 * LocalSyncRepository from the repository's tertiary slot and passes the captured series id to
 * getSeriesEpisodeIds without normalizing it, then returns whatever that call yields.
 */
package app.favorites2;

import app.compat.ContentRepository;
import app.favorites.LocalSyncRepository;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FavoriteIdLookupLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentRepository this$0;
    public final String $seriesId;

    public FavoriteIdLookupLambda(ContentRepository contentRepository, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = contentRepository;
        this.$seriesId = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // The scope is only cast. A new instance is built through create and its body runs at once
        // with Unit as the argument.
        return ((FavoriteIdLookupLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new FavoriteIdLookupLambda(this.this$0, this.$seriesId, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown before any lookup is made.
        ResultKt.throwOnFailure(obj);
        return ((LocalSyncRepository) this.this$0.tertiary).getSeriesEpisodeIds(this.$seriesId);
    }
}
