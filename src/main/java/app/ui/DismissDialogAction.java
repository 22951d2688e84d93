/*
 * Wraps a dismiss rule for a TvDialog as a no-argument callback, so the dialog closes only when a
 * guard allows it. The guard is either a Button that must be enabled or a BooleanRef flag that
 * must still be false. The constructor used fixes the mode, and invoke() reads target through the
 * cast that mode requires, returning Unit in every case.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import app.nativeui.tv.TvDialog;

/**
 * Runs one of two dismiss rules, chosen by the constructor used: mode 0 holds a Button and mode 1
 * holds an kotlin.jvm.internal.Ref.BooleanRef. The target field is untyped, so the cast in b() must match the mode.
 */
public final class DismissDialogAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    /**
     * Only the constructors set this, to 0 or 1; invoke() treats every value other than 0 as the
     * BooleanRef rule.
     */
    public final int mode;
    public final Object target;
    public final TvDialog dialog;


    public DismissDialogAction(kotlin.jvm.internal.Ref.BooleanRef target, TvDialog dialog) {
        super(0, kotlin.jvm.internal.Intrinsics.Kotlin.class, "closeDialog", "showReportDialog$closeDialog(Lkotlin/jvm/internal/Ref$BooleanRef;Lio/lift/app/nativeui/tv/navigation/NativeTvPointerDialog;)V", 0);
        this.mode = 1;
        this.target = target;
        this.dialog = dialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (mode) {
            case 0: {
                View target = (Button) this.target;
                Dialog dialog = this.dialog;
                // While the button is disabled the call does nothing and the dialog stays open.
                if (target.isEnabled()) {
                    dialog.dismiss();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                kotlin.jvm.internal.Ref.BooleanRef target = (kotlin.jvm.internal.Ref.BooleanRef) this.target;
                Dialog dialog = this.dialog;
                // The flag is shared by reference, so any holder that sets element to true before
                // this runs keeps the dialog open.
                if (!target.element) {
                    dialog.dismiss();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    public DismissDialogAction(Button target, TvDialog dialog) {
        super(0, kotlin.jvm.internal.Intrinsics.Kotlin.class, "dismiss", "showLogoutDialog$dismiss(Landroid/widget/Button;Lio/lift/app/nativeui/tv/navigation/NativeTvPointerDialog;)V", 0);
        this.mode = 0;
        this.target = target;
        this.dialog = dialog;
    }

}
