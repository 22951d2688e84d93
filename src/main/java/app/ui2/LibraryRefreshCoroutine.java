package app.ui2;

/**
 * Coroutine that refreshes screen.library with the captured controller string.
 */
public final class LibraryRefreshCoroutine extends Y3.i_2 implements h4.p_2 {
    public final String controller;

    public final ProfileScreen screen;

    public LibraryRefreshCoroutine(final ProfileScreen screen, final String controller, final W3.d_2 continuation) {
        super(2, continuation);
        this.screen = screen;
        this.controller = controller;
    }

    @Override
    public final Object g(final Object o, final Object o2) {
        return ((LibraryRefreshCoroutine) this.i((W3.d_2) o2, (s4.z_2) o)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(final W3.d_2 continuation, final Object o) {
        // Each call makes a fresh instance carrying the same screen and controller.
        return new LibraryRefreshCoroutine(this.screen, this.controller, continuation);
    }

    @Override
    public final Object k(final Object o) {
        // This step comes before the refresh.
        T1.H_2.S(o);
        this.screen.library.refresh(this.controller);
        return R3.l.a;
    }
}
