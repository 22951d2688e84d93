package app.ui2;

public final class DoubleRangeUpdater implements h4.p_2 {
    public final i4.q_2 firstTarget;
    public final i4.q_2 secondTarget;
    public final int mode;

    public DoubleRangeUpdater(i4.q_2 ref, i4.q_2 ref2, int i2) {
        this.mode = i2;
        this.firstTarget = ref;
        this.secondTarget = ref2;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        // Both branches write the first argument to firstTarget and the second to secondTarget.
        // Any mode other than 0 takes the default branch.
        switch (this.mode) {
            case 0:
                // Arguments that are not Double throw ClassCastException.
                double kpMin = ((Double) obj).doubleValue();
                double kpMax = ((Double) obj2).doubleValue();
                this.firstTarget.i = kpMin;
                this.secondTarget.i = kpMax;
                return R3.l.a;
            default:
                double imdbMin = ((Double) obj).doubleValue();
                double imdbMax = ((Double) obj2).doubleValue();
                this.firstTarget.i = imdbMin;
                this.secondTarget.i = imdbMax;
                return R3.l.a;
        }
    }
}
