/*
 * A zero-argument Kotlin function object that dismisses the dialog it was built with and returns
 * Unit, so it can be passed where a no-argument callback is expected. The kind is stored and
 * switched on, but every branch in the constructor and in invoke does the same thing: store the
 * dialog, then dismiss it.
 */
package app.nativeui.tv;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class CloseDialogAction extends FunctionReferenceImpl implements Function0 {
    public final int kind;
    public final TvDialog dialog;

    public CloseDialogAction(TvDialog dialog, int kind) {
        // The arity 0 given to super matches the zero-argument invoke of Function0.
        super(0, Intrinsics.Kotlin.class, "closeDialog", "show$closeDialog(Lio/lift/app/nativeui/tv/navigation/NativeTvPointerDialog;)V", 0);
        this.kind = kind;
        switch (this.kind) {
            case 1:
                this.dialog = dialog;
                break;
            case 2:
                this.dialog = dialog;
                break;
            default:
                this.dialog = dialog;
                break;
        }
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 1:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            default:
                this.dialog.dismiss();
                return Unit.INSTANCE;
        }
    }
}
