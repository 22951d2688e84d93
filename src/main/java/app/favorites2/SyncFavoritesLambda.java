/*
 * Resets all local favorite state for the repository's source as a suspend block. It then returns
 * the recent section ids, parsed from the repository's export with parseStringList.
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

public final class SyncFavoritesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentRepository this$0;

    public SyncFavoritesLambda(ContentRepository contentRepository, Continuation continuation) {
        super(2, continuation);
        this.this$0 = contentRepository;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // Each call builds a fresh instance through create and runs its body at once. Running it
        // twice therefore resets the state twice.
        return ((SyncFavoritesLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new SyncFavoritesLambda(this.this$0, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ContentRepository contentRepository = this.this$0;
        ((LocalSyncRepository) contentRepository.tertiary).resetAllState((String) contentRepository.primary);
        // The export is taken after the reset, so the list shows only what the reset left.
        // FavoriteCountLambda sizes the same parsed list but does no reset.
        return ContentRepository.parseStringList(contentRepository, ((LocalSyncRepository) contentRepository.tertiary).exportRecentSectionIds());
    }
}
