package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.nativeui.tv.TvDialog;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/** The launch block of the report-email form: runs reportEmailJob with the form's views. */
public final class ReportEmailJob implements Function2 {
    public final AuthFragment fragment; public final String email; public final String password; public final TvDialog dialog; public final Button submitButton; public final TextView errorView; public final Ref.BooleanRef loadingFlag; public final Button confirmButton; public final View contentView; public final EditText loginInput; public final EditText passwordInput;

    public ReportEmailJob(AuthFragment fragment, String email, String password, TvDialog dialog, Button submitButton, TextView errorView, Ref.BooleanRef loadingFlag, Button confirmButton, View contentView, EditText loginInput, EditText passwordInput, Continuation continuation) {
        this.fragment = fragment; this.email = email; this.password = password; this.dialog = dialog; this.submitButton = submitButton; this.errorView = errorView; this.loadingFlag = loadingFlag; this.confirmButton = confirmButton; this.contentView = contentView; this.loginInput = loginInput; this.passwordInput = passwordInput;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ReportEmailJobKt.reportEmailJob(fragment, email, password, dialog, submitButton, errorView, loadingFlag, confirmButton, contentView, loginInput, passwordInput, (Continuation) continuation);
    }
}
