package app.ui;

import android.view.View;

import app.nativeui.tv.TvDialog;

/** The info button of the TV sign-in dialog: closes the dialog, then shows the account info. */
public final class AuthInfoClick implements View.OnClickListener {
    private final TvDialog dialog;
    private final AuthFragment authFragment;

    public AuthInfoClick(TvDialog dialog, AuthFragment authFragment) {
        this.dialog = dialog;
        this.authFragment = authFragment;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        authFragment.showAccountDialog();
    }
}
