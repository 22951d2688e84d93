/*
 * Runs one of two actions on an auth screen. Action 0 submits the form in login mode and otherwise
 * moves focus to the repeat-password input; any other action requests a code only if none has been
 * sent yet.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginFocusAction
implements Function0 {
    public final int action;
    public final AuthScreen screen;

    public LoginFocusAction(AuthScreen screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            default: {
                AuthScreen screen = this.screen;
                // The codeSent check stops repeated triggers from requesting a second code.
                if (!screen.codeSent) {
                    screen.requestCode();
                    break;
                }
                break;
            }
            case 0: {
                AuthScreen screen = this.screen;
                if (screen.mode == AuthMode.LOGIN) {
                    screen.submitForm();
                } else {
                    screen.repeatPasswordField.input.requestFocus();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
