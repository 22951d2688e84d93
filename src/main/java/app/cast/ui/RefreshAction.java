/*
 * Function0 wrapper that calls refresh on its PlayerOverlay each time it is invoked, so the
 * refresh can be passed wherever a no-argument Kotlin function is expected.
 */
package app.cast.ui;

/**
 * Deferred overlay refresh. Every kind value calls refresh and returns kotlin.Unit.INSTANCE.
 */
public final class RefreshAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final PlayerOverlay target;

    /**
     * The constructor takes the overlay first and kind second, the reverse of the field order.
     */
    public RefreshAction(PlayerOverlay playerOverlay, int i) {
        this.kind = i;
        this.target = playerOverlay;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((PlayerOverlay) this.target).refresh();
                return kotlin.Unit.INSTANCE;
            case 1:
                ((PlayerOverlay) this.target).refresh();
                return kotlin.Unit.INSTANCE;
            case 2:
                ((PlayerOverlay) this.target).refresh();
                return kotlin.Unit.INSTANCE;
            default:
                ((PlayerOverlay) this.target).refresh();
                return kotlin.Unit.INSTANCE;
        }
    }
}
