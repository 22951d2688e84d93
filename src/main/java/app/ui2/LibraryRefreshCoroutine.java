package app.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that refreshes screen.library with the captured controller string.
 */
public final class LibraryRefreshCoroutine extends Y3.i_2 implements Function2 {
    public final String controller;

    public final ProfileScreen screen;

    public LibraryRefreshCoroutine(final ProfileScreen screen, final String controller, final Continuation continuation) {
        super(2, continuation);
        this.screen = screen;
        this.controller = controller;
    }

    @Override
    public final Object g(final Object o, final Object o2) {
        return ((LibraryRefreshCoroutine) this.i((Continuation) o2, (CoroutineScope) o)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(final Continuation continuation, final Object o) {
        // Each call makes a fresh instance carrying the same screen and controller.
        return new LibraryRefreshCoroutine(this.screen, this.controller, continuation);
    }

    @Override
    public final Object k(final Object o) {
        // This step comes before the refresh.
        ResultKt.throwOnFailure(o);
        this.screen.library.refresh(this.controller);
        return Unit.INSTANCE;
    }
}
