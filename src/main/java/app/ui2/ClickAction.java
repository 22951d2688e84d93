/*
 * Routes taps on the auth screen's buttons to an AuthScreen, and the kind fixed at construction
 * chooses the action. Some kinds hand off to screen methods. Others move between the form,
 * verification and reset steps by editing field text, step and mode, clearing a status view and
 * calling updateUi. Most branches first check the screen's loading flag, so a tap made while a
 * request runs does nothing.
 */
package app.ui2;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;
import kotlinx.coroutines.BuildersKt;
import kotlin.text.StringsKt;

/**
 * Each instance serves one button. Kind values 0 to 10 pick a branch, and any other value submits
 * the main form.
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final AuthScreen owner;

    public ClickAction(AuthScreen owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public void onClick(View view) {
        switch (kind) {
            case 0: {
                owner.submitVerification();
                return;
            }
            case 1: {
                AuthScreen screen = owner;
                // A resend needs an email and no request in progress. Loading is set before the
                // coroutine launches, so a second tap during the send fails this same check.
                if (!screen.loading && !StringsKt.isBlank(screen.email)) {
                    screen.setLoading(true);
                    AuthScreen.setStatus(screen, screen.verifyErrorView, "Отправляем код...", false, 12);
                    ResendCodeCoroutine coroutine = new ResendCodeCoroutine(screen);
                    // The coroutine runs in the screen's lifecycleOwner scope with an empty
                    // context and the default start.
                    BuildersKt.launch(screen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, coroutine);
                }
                return;
            }
            // Returns from verification to the form. The stored email goes back into the email
            // field and the code field is cleared, so the user can correct the address.
            case 2: {
                AuthScreen screen = owner;
                if (screen.loading) return;
                InputField emailField = screen.emailField;
                emailField.input.setText(screen.email);
                screen.codeField.input.setText("");
                screen.step = RecoveryStep.FORM;
                AuthScreen.setStatus(screen, screen.verifyErrorView, "", false, 12);
                screen.updateUi();
                emailField.input.requestFocus();
                return;
            }
            case 3: {
                owner.requestCode();
                return;
            }
            case 4: {
                owner.submitPasswordReset();
                return;
            }
            // Leaves recovery for login. The trimmed reset email is copied into the login email
            // field, or an empty string if that field has no text, and focus goes to the password
            // because the email is already filled.
            case 5: {
                AuthScreen screen = owner;
                if (screen.loading) return;
                TextView input = screen.emailField.input;
                Editable text = screen.resetEmailField.input.getText();
                String value;
                if (text == null) {
                    value = null;
                } else {
                    String s = text.toString();
                    String t = s == null ? null : StringsKt.trim(s).toString();
                    value = t;
                }
                input.setText(value == null ? "" : value);
                screen.mode = AuthMode.LOGIN;
                screen.step = RecoveryStep.FORM;
                screen.updateUi();
                screen.passwordField.input.requestFocus();
                return;
            }
            // Closing is ignored while loading, so a running request keeps its dialog open.
            case 6: {
                AuthScreen screen = owner;
                if (!screen.loading) {
                    screen.dialog.dismiss();
                }
                return;
            }
            case 7: {
                AuthScreen screen = owner;
                if (!screen.loading) {
                    screen.dialog.dismiss();
                }
                return;
            }
            case 8: {
                AuthScreen screen = owner;
                if (!screen.loading) {
                    screen.switchMode(AuthMode.LOGIN);
                }
                return;
            }
            case 9: {
                AuthScreen screen = owner;
                if (!screen.loading) {
                    screen.switchMode(AuthMode.REGISTER);
                }
                return;
            }
            // Enters the reset step. The trimmed login email becomes screen.email and fills the
            // reset email field. The code field and both new-password fields are cleared and
            // codeSent is reset, so a fresh code must be requested.
            case 10: {
                AuthScreen screen = owner;
                if (screen.loading) return;
                Editable text = screen.emailField.input.getText();
                String raw = (text == null) ? null : text.toString();
                String email = (raw == null) ? "" : StringsKt.trim(raw).toString();
                screen.email = email;
                InputField resetEmailField = screen.resetEmailField;
                resetEmailField.input.setText(email);
                screen.resetCodeField.input.setText("");
                screen.newPasswordField.input.setText("");
                screen.repeatNewPasswordField.input.setText("");
                screen.codeSent = false;
                screen.step = RecoveryStep.RESET;
                AuthScreen.setStatus(screen, screen.resetErrorView, "", false, 12);
                screen.updateUi();
                // Focus is posted instead of set here, so it happens after this click handler and
                // updateUi have returned. FocusRequest kind 1 targets the reset email field.
                FocusRequest focus = new FocusRequest(screen, 1);
                resetEmailField.input.post(focus);
                return;
            }
            default: {
                owner.submitForm();
            }
        }
    }
}
