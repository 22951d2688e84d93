/*
 * Coroutine body that reads the sync queue from a LocalSyncRepository under that repository's lock
 * and returns the list as its result.
 */
package app.session;

import app.favorites.LocalSyncRepository;
import kotlin.Unit;
import app.lift.util.AppHelpers;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class SessionListLoader extends SuspendLambda implements Function2 {
    public final LocalSyncRepository $store;

    public SessionListLoader(LocalSyncRepository localSyncRepository, Continuation continuation) {
        super(2, continuation);
        this.$store = localSyncRepository;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((SessionListLoader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is not kept, because the body never uses it.
        return new SessionListLoader(this.$store, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before the queue is read.
        AppHelpers.throwIfFailure(obj);
        LocalSyncRepository store = this.$store;
        List list;
        // The read runs while holding store.lock, so it cannot overlap any other block
        // synchronized on that same object.
        synchronized (store.lock) {
            list = store.readSyncQueue();
        }
        return list;
    }
}
