/*
 * Collects the widgets and data of a problem-report dialog and, when invoked, hands all of them to
 * NativeMobileDetailsActivity.access$submitProblemReport, then returns Unit. Every kind value
 * takes the same path, so the kind never changes the result.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import app.catalog2.NativeContentDetails;

import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;

public final class ReportSubmitAction2 extends i4.g implements Function0 {
    public final int kind;
    /**
     * input and details are the dialog's two text fields, and status is the text view passed along
     * with them.
     */
    public final EditText input;
    public final TextView status;
    public final NativeMobileDetailsActivity activity;
    public final EditText details;
    public final NativeContentDetails content;
    /**
     * The dialog is passed to the submit call together with the fields it holds.
     */
    public final Dialog dialog;

    public ReportSubmitAction2(EditText editText, TextView textView, NativeMobileDetailsActivity nativeMobileDetailsActivity, EditText editText2, NativeContentDetails nativeContentDetails, Dialog dialog, int kind) {
        // The superclass receives a zero count, a holder class, the name submitReport and the
        // target method's signature string.
        super(0, i4.h_2.class, "submitReport", "showProblemReportDialog$submitReport(Landroid/widget/EditText;Landroid/widget/TextView;Lio/lift/app/nativeui/mobile/NativeMobileDetailsActivity;Landroid/widget/EditText;Lio/lift/app/nativeui/common/details/NativeContentDetails;Landroid/app/Dialog;)V", 0);
        this.kind = kind;
        this.input = editText;
        this.status = textView;
        this.activity = nativeMobileDetailsActivity;
        this.details = editText2;
        this.content = nativeContentDetails;
        this.dialog = dialog;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                NativeMobileDetailsActivity nativeMobileDetailsActivity = this.activity;
                EditText editText = this.details;
                NativeContentDetails nativeContentDetails = this.content;
                // The input fields are read when this runs, not when this object is built, so the
                // submitted text is whatever the user typed last.
                NativeMobileDetailsActivity.access$submitProblemReport(this.input, this.status, nativeMobileDetailsActivity, editText, nativeContentDetails, this.dialog);
                break;
            default:
                NativeMobileDetailsActivity nativeMobileDetailsActivity2 = this.activity;
                EditText editText2 = this.details;
                NativeContentDetails nativeContentDetails2 = this.content;
                NativeMobileDetailsActivity.access$submitProblemReport(this.input, this.status, nativeMobileDetailsActivity2, editText2, nativeContentDetails2, this.dialog);
                break;
        }
        return Unit.INSTANCE;
    }
}
