/*
 * Adapts a Kotlin two-argument lambda that stores a pair of Double arguments into two shared
 * Ref.DoubleRef holders, so the caller can read the pair back after the call.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class DoubleRangeUpdater implements Function2 {
    public final Ref.DoubleRef firstTarget;
    public final Ref.DoubleRef secondTarget;
    /**
     * Zero selects the branch whose locals are named kp; any other value selects the imdb branch.
     */
    public final int mode;

    public DoubleRangeUpdater(Ref.DoubleRef ref, Ref.DoubleRef ref2, int i2) {
        this.mode = i2;
        this.firstTarget = ref;
        this.secondTarget = ref2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches store the first argument in firstTarget and the second in secondTarget and
        // return Unit; a non-Double argument throws ClassCastException.
        switch (this.mode) {
            case 0:
                double kpMin = ((Double) obj).doubleValue();
                double kpMax = ((Double) obj2).doubleValue();
                this.firstTarget.element = kpMin;
                this.secondTarget.element = kpMax;
                return Unit.INSTANCE;
            default:
                double imdbMin = ((Double) obj).doubleValue();
                double imdbMax = ((Double) obj2).doubleValue();
                this.firstTarget.element = imdbMin;
                this.secondTarget.element = imdbMax;
                return Unit.INSTANCE;
        }
    }
}
