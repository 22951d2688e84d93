/*
 * A coroutine body that runs a save action and then reads the server configuration back from the
 * host. invoke builds a fresh instance through create and starts it with Unit. The two-argument
 * constructor gives an instance whose run() the caller invokes directly. Both paths go through
 * run(), so the order of save first, reload second is fixed in one place.
 */
package app.ui2;

import app.nordavio.NordaVioConfiguration;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.lift.util.AppHelpers;

public final class StopSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 action;
    public final ConnectionHost host;

    public StopSuspendLambda(Function0 callback, ConnectionHost connectionHost, Continuation continuation) {
        super(2, continuation);
        this.action = callback;
        this.host = connectionHost;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope scope = (CoroutineScope) object;
        return ((StopSuspendLambda) this.create(scope, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object coroutineScope, Continuation continuation) {
        return new StopSuspendLambda(this.action, this.host, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Any failure carried by the start value is raised here, before the action runs.
        AppHelpers.throwIfFailure(result);
        return run();
    }

    /** For a caller that runs the save itself (on its own dispatcher). */
    public StopSuspendLambda(Function0 callback, ConnectionHost connectionHost) {
        // The completion is null, so this instance is only used through run().
        this(callback, connectionHost, null);
    }

    /** Runs the save action, then reads the stored configuration back. */
    public final NordaVioConfiguration run() {
        // The action runs first, so loadServers reads back what it just stored. Anything the
        // action throws propagates, and the reload is then skipped.
        this.action.invoke();
        return this.host.servers.loadServers();
    }
}
