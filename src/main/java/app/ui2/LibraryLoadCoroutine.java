/*
 * Coroutine body that asks the host's servers object to load its configuration and returns the
 * result. It can run under a coroutine launcher through invoke and create, or directly through run
 * without suspending.
 */
package app.ui2;

import app.nordavio.NordaVioConfiguration;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LibraryLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionHost controller;

    public LibraryLoadCoroutine(final ConnectionHost controller, final Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Each invoke builds a fresh instance bound to the given continuation and runs it at once,
        // so no state carries between runs.
        return ((LibraryLoadCoroutine) this.create(o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // The first argument, the coroutine scope, is ignored; only the controller is carried
        // over.
        return new LibraryLoadCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows if the resume value holds a failure, before any loading starts.
        ResultKt.throwOnFailure(o);
        return run();
    }

    /** For a caller that runs the load itself (on its own dispatcher). */
    public LibraryLoadCoroutine(final ConnectionHost controller) {
        this(controller, null);
    }

    /** Reads the torrent engine and the NordaVio servers. */
    public final NordaVioConfiguration run() {
        return this.controller.servers.loadServers();
    }
}
