package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that refreshes screen.library with the captured controller string.
 */
public final class LibraryRefreshCoroutine extends SuspendLambda implements Function2 {
    public final String controller;

    public final ProfileScreen screen;

    public LibraryRefreshCoroutine(final ProfileScreen screen, final String controller, final Continuation continuation) {
        super(2, continuation);
        this.screen = screen;
        this.controller = controller;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((LibraryRefreshCoroutine) this.i((Continuation) o2, (CoroutineScope) o)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Each call makes a fresh instance carrying the same screen and controller.
        return new LibraryRefreshCoroutine(this.screen, this.controller, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // This step comes before the refresh.
        ResultKt.throwOnFailure(o);
        this.screen.library.refresh(this.controller);
        return Unit.INSTANCE;
    }
}
