/*
 * Suspend block over a LocalSyncRepository that returns a Pair. The first element is the summaries
 * of all sections, and the second is the set of section ids that contain the captured series.
 */
package app.favorites2;

import app.favorites.LocalSyncRepository;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LoadFavoritesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LocalSyncRepository this$0;
    public final String $seriesId;

    public LoadFavoritesLambda(LocalSyncRepository localSyncRepository, String str, Continuation continuation) {
        super(2, continuation);
        this.this$0 = localSyncRepository;
        this.$seriesId = str;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // A new instance is created for each call and run at once with Unit, so the captured
        // repository and series id are reused unchanged.
        return ((LoadFavoritesLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadFavoritesLambda(this.this$0, this.$seriesId, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        LocalSyncRepository localSyncRepository = this.this$0;
        // The summaries are read before the series' section ids. The series id is passed exactly
        // as captured, without normalizing.
        return new Pair(localSyncRepository.getSectionSummaries(), localSyncRepository.getSectionIdsFor(this.$seriesId));
    }
}
