package app.ui2;

/**
 * Coroutine whose result is whatever screen.library.load() returns, unlike the refresh coroutine.
 */
public final class LibraryLoadCoroutine extends Y3.i_2 implements h4.p_2 {
    public final ProfileScreen controller;

    public LibraryLoadCoroutine(final ProfileScreen controller, final W3.d_2 continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Object g(final Object o, final Object o2) {
        return ((LibraryLoadCoroutine) this.i((W3.d_2) o2, (s4.z_2) o)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(final W3.d_2 continuation, final Object o) {
        // Each call makes a fresh instance bound to the same screen.
        return new LibraryLoadCoroutine(this.controller, continuation);
    }

    @Override
    public final Object k(final Object o) {
        T1.H_2.S(o);
        return this.controller.library.load();
    }
}
