/*
 * Counts the recent section ids as a suspend block. invokeSuspend asks the LocalSyncRepository in
 * the repository's tertiary slot to export them, parses the export with
 * ContentRepository.parseStringList and returns the list size boxed as an Integer.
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

public final class FavoriteCountLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentRepository this$0;

    public FavoriteCountLambda(ContentRepository contentRepository, Continuation continuation) {
        super(2, continuation);
        this.this$0 = contentRepository;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // create binds a fresh instance to the given continuation, so each invocation runs its own
        // copy that shares the same repository.
        return ((FavoriteCountLambda) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new FavoriteCountLambda(this.this$0, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown here. Otherwise the Unit argument is ignored and the
        // count is computed from scratch.
        ResultKt.throwOnFailure(obj);
        ContentRepository contentRepository = this.this$0;
        return new Integer(ContentRepository.parseStringList(contentRepository, ((LocalSyncRepository) contentRepository.tertiary).exportRecentSectionIds()).size());
    }
}
