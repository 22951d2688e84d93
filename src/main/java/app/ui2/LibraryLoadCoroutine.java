package app.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine whose result is whatever screen.library.load() returns, unlike the refresh coroutine.
 */
public final class LibraryLoadCoroutine extends Y3.i_2 implements Function2 {
    public final ProfileScreen controller;

    public LibraryLoadCoroutine(final ProfileScreen controller, final Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Object g(final Object o, final Object o2) {
        return ((LibraryLoadCoroutine) this.i((Continuation) o2, (CoroutineScope) o)).k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(final Continuation continuation, final Object o) {
        // Each call makes a fresh instance bound to the same screen.
        return new LibraryLoadCoroutine(this.controller, continuation);
    }

    @Override
    public final Object k(final Object o) {
        ResultKt.throwOnFailure(o);
        return this.controller.library.load();
    }
}
