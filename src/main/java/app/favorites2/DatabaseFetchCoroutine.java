package app.favorites2;

import app.compat.ContentRepository;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.favorites.LocalSyncRepository;
import app.lift.util.AppHelpers;
import kotlin.Unit;
import app.util.Function2;

/**
 * Coroutine body that returns the series episode ids stored locally for cacheKey.
 */
public final class DatabaseFetchCoroutine extends SuspendLambda implements Function2 {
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
        return ((DatabaseFetchCoroutine) create((Continuation) o2, scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new DatabaseFetchCoroutine(this.owner, this.cacheKey, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure it was resumed with. Otherwise it reads the repository directly
        // without suspending.
        AppHelpers.throwIfFailure(obj);
        return ((LocalSyncRepository) this.owner.tertiary).getSeriesEpisodeIds(this.cacheKey);
    }
}
