/*
 * Coroutine body that passes a stored engine string to the host's servers.setEngine and completes
 * with Unit. run lets a caller do the same store without a coroutine.
 */
package app.ui2;

import app.nordavio.NordaVioConfiguration;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LibraryRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The engine string that is handed to setEngine on every run.
     */
    public final String controller;

    public final ConnectionHost screen;

    public LibraryRefreshCoroutine(final ConnectionHost screen, final String controller, final Continuation continuation) {
        super(2, continuation);
        this.screen = screen;
        this.controller = controller;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((LibraryRefreshCoroutine) this.create(o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Copies both captured values into a new instance tied to the continuation; the scope
        // argument is not used.
        return new LibraryRefreshCoroutine(this.screen, this.controller, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        // The store finishes inside the first resume, so the coroutine never suspends and
        // completes with Unit directly.
        run();
        return Unit.INSTANCE;
    }

    /** For a caller that runs the save itself (on its own dispatcher). */
    public LibraryRefreshCoroutine(final ConnectionHost screen, final String controller) {
        this(screen, controller, null);
    }

    /** Stores the chosen torrent engine. */
    public final void run() {
        this.screen.servers.setEngine(this.controller);
    }
}
