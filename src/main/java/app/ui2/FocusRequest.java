package app.ui2;

/**
 * When run, moves focus to one of the auth screen's input fields chosen by kind: 0 for email, 1
 * for reset email, 2 for reset code, 3 for code, and any other value for password. Posting it to a
 * view delays the focus change until the current UI work has finished.
 */
public final class FocusRequest implements Runnable {
    public final int kind;
    public final AuthScreen owner;

    public FocusRequest(AuthScreen owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public void run() {
        switch (kind) {
            case 0: {
                owner.emailField.input.requestFocus();
                return;
            }
            case 1: {
                owner.resetEmailField.input.requestFocus();
                return;
            }
            case 2: {
                owner.resetCodeField.input.requestFocus();
                return;
            }
            case 3: {
                owner.codeField.input.requestFocus();
                return;
            }
            default: {
                owner.passwordField.input.requestFocus();
            }
        }
    }
}
