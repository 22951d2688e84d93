package app.ui;

import android.widget.Button;

import app.nativeui.tv.TvDialog;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** The launch block of the account dialog's logout: runs logoutJob with the dialog and its buttons. */
public final class LogoutJob implements Function2 {
    public final AuthFragment fragment; public final TvDialog dialog; public final Button yesButton; public final Button noButton; public final Button okButton;

    public LogoutJob(AuthFragment fragment, TvDialog dialog, Button yesButton, Button noButton, Button okButton, Continuation continuation) {
        this.fragment = fragment; this.dialog = dialog; this.yesButton = yesButton; this.noButton = noButton; this.okButton = okButton;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return LogoutJobKt.logoutJob(fragment, dialog, yesButton, noButton, okButton, (Continuation) continuation);
    }
}
