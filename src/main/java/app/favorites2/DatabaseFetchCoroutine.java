/*
 * Reads the series episode ids for cacheKey from the LocalSyncRepository held in the owner's
 * tertiary field and returns them as the coroutine's result. invoke creates a fresh instance
 * through create and runs the body at once with Unit. The body makes one plain call, so it
 * finishes without suspending.
 */
package app.favorites2;

import app.compat.ContentRepository;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.favorites.LocalSyncRepository;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DatabaseFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ ContentRepository owner;
    public final /* synthetic */ String cacheKey;

    public DatabaseFetchCoroutine(ContentRepository owner, String cacheKey, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        CoroutineScope scope = (CoroutineScope) o;
        return ((DatabaseFetchCoroutine) create(scope, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DatabaseFetchCoroutine(this.owner, this.cacheKey, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value passed in is a failed Result; invoke always passes Unit, so that
        // path is only reached through other resumes.
        kotlin.ResultKt.throwOnFailure(obj);
        return ((LocalSyncRepository) this.owner.tertiary).getSeriesEpisodeIds(this.cacheKey);
    }
}
