package app.playback;

public final class DismissCallback implements h4.l {
    public final int index;
    public final Object dialog;

    public DismissCallback(int i, Object obj) {
        this.index = i;
        this.dialog = obj;
    }

    @Override
    public final Object a(Object obj) {
        // Indexes 0 to 2 act alike. Any other index expects an s4.l and passes it the unit value.
        switch (this.index) {
            case 0:
                ((L4.j_2) this.dialog).d();
                return R3.l.a;
            case 1:
                ((L4.j_2) this.dialog).d();
                return R3.l.a;
            case 2:
                ((L4.j_2) this.dialog).d();
                return R3.l.a;
            default:
                R3.l unit = R3.l.a;
                ((s4.l) this.dialog).f(unit);
                return unit;
        }
    }
}
