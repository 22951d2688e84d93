/*
 * A coroutine body that reads the server list from the host's servers store and returns it as the
 * coroutine's result. invoke builds a fresh instance through create for the given continuation and
 * starts it with Unit, so each call runs apart from the others and shares only the host.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.lift.util.AppHelpers;

public final class CacheSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionHost host;

    public CacheSuspendLambda(ConnectionHost connectionHost, Continuation continuation) {
        super(2, continuation);
        this.host = connectionHost;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope scope = (CoroutineScope) object;
        return ((CacheSuspendLambda) this.create(scope, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        return new CacheSuspendLambda(this.host, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The start value goes through throwIfFailure before any work, so the load runs only after
        // this check passes.
        AppHelpers.throwIfFailure(result);
        // No suspension point comes before this, so the loaded servers are returned in the same
        // call that started the body.
        return this.host.servers.loadServers();
    }
}
