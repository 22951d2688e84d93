package app.ui2;

/**
 * What AuthScreen tells its host: the sign-in sheet calls onAuthenticated once the account is
 * signed in (after registration is completed or a code is confirmed), so the host can refresh.
 */
public interface DialogCallback {
    void onAuthenticated();
}
