/*
 * A coroutine body that makes the chosen server the host's active one by its id. invoke builds a
 * fresh instance for the given continuation through create and runs it with Unit. The target entry
 * is fixed at construction and copied into each new instance.
 */
package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.lift.util.AppHelpers;
import app.nordavio.ServerEntry;

public final class ViewRefreshLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionHost host;
    public final ServerEntry target;

    public ViewRefreshLambda(ConnectionHost host, ServerEntry serverEntry, Continuation continuation) {
        super(2, continuation);
        this.host = host;
        this.target = serverEntry;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope scope = (CoroutineScope) object;
        ViewRefreshLambda lambda = (ViewRefreshLambda) this.create(scope, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        // invoke always returns Unit, whatever invokeSuspend returns. The body has no suspension
        // point and also ends with Unit.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        return new ViewRefreshLambda(this.host, this.target, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppHelpers.throwIfFailure(result);
        // Only the entry's id is passed on, so the servers store decides which stored server this
        // matches.
        this.host.servers.setActiveServer(this.target.id);
        return Unit.INSTANCE;
    }
}
