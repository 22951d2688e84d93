package app.cast.ui;

/**
 * Deferred overlay refresh. Every kind value calls refresh and returns R3.l.a.
 */
public final class RefreshAction implements h4.a_2 {
    public final int kind;
    public final PlayerOverlay target;

    public RefreshAction(PlayerOverlay playerOverlay, int i) {
        this.kind = i;
        this.target = playerOverlay;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                ((PlayerOverlay) this.target).refresh();
                return R3.l.a;
            case 1:
                ((PlayerOverlay) this.target).refresh();
                return R3.l.a;
            case 2:
                ((PlayerOverlay) this.target).refresh();
                return R3.l.a;
            default:
                ((PlayerOverlay) this.target).refresh();
                return R3.l.a;
        }
    }
}
