/*
 * Zero-argument function object that, when invoked, calls
 * ProfileScreen.showReportSheet$submitReport with the two EditTexts, the status TextView, the
 * screen and the dialog captured at construction, then returns Unit. The kind value chooses
 * between identical branches in both the constructor and invoke, so it changes neither what is
 * stored nor what is called.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

public final class ReportSubmitAction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function0 {
    public final EditText commentView;
    public final Dialog dialog;
    public final EditText reportInput;
    public final ProfileScreen profileScreen;
    public final TextView statusView;
    public final int kind;

    public ReportSubmitAction(EditText editText, TextView textView, ProfileScreen profileScreen, EditText editText2, Dialog dialog, int i) {
        // Arity 0 and the name and signature strings are metadata for the function reference
        // object; invoke does not read them.
        super(0, kotlin.jvm.internal.Intrinsics.Kotlin.class, "submitReport", "showReportSheet$submitReport(Landroid/widget/EditText;Landroid/widget/TextView;Lio/lift/app/nativeui/mobile/NativeMobileProfileController;Landroid/widget/EditText;Landroid/app/Dialog;)V", 0);
        this.kind = i;
        // Each branch assigns all five final fields, as Java requires each final field to be
        // assigned exactly once on every constructor path.
        switch (i) {
            case 1:
                this.reportInput = editText;
                this.statusView = textView;
                this.profileScreen = profileScreen;
                this.commentView = editText2;
                this.dialog = dialog;
                return;
            default:
                this.reportInput = editText;
                this.statusView = textView;
                this.profileScreen = profileScreen;
                this.commentView = editText2;
                this.dialog = dialog;
                return;
        }
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ProfileScreen.showReportSheet$submitReport(this.reportInput, this.statusView, this.profileScreen, this.commentView, this.dialog);
                return Unit.INSTANCE;
            default:
                ProfileScreen.showReportSheet$submitReport(this.reportInput, this.statusView, this.profileScreen, this.commentView, this.dialog);
                return Unit.INSTANCE;
        }
    }
}
