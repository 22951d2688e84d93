package app.ui2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine whose result is whatever screen.library.load() returns, unlike the refresh coroutine.
 */
public final class LibraryLoadCoroutine extends SuspendLambda implements Function2 {
    public final ProfileScreen controller;

    public LibraryLoadCoroutine(final ProfileScreen controller, final Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((LibraryLoadCoroutine) this.i((Continuation) o2, (CoroutineScope) o)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Each call makes a fresh instance bound to the same screen.
        return new LibraryLoadCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        ResultKt.throwOnFailure(o);
        return this.controller.library.load();
    }
}
