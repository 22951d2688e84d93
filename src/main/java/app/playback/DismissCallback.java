/*
 * Adapts a one-argument function callback so that it either cancels an okhttp3.Call or resumes a
 * coroutine continuation, chosen by the index given at construction. The argument passed to invoke
 * is ignored, and kotlin.Unit is returned on every path.
 */
package app.playback;

public final class DismissCallback implements kotlin.jvm.functions.Function1 {
    public final int index;
    /**
     * Holds an okhttp3.Call for indexes 0 to 2 and a Continuation for any other index. A mismatch
     * throws ClassCastException in invoke.
     */
    public final Object dialog;

    public DismissCallback(int i, Object obj) {
        this.index = i;
        this.dialog = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        // Indexes 0 to 2 act alike. Any other index expects a continuation and passes it the unit value.
        switch (this.index) {
            case 0:
                ((okhttp3.Call) this.dialog).cancel();
                return kotlin.Unit.INSTANCE;
            case 1:
                ((okhttp3.Call) this.dialog).cancel();
                return kotlin.Unit.INSTANCE;
            case 2:
                ((okhttp3.Call) this.dialog).cancel();
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ((kotlin.coroutines.Continuation) this.dialog).resumeWith(unit);
                return unit;
        }
    }
}
