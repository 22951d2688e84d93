/*
 * Click listener with two uses, chosen by its constructor: the account dialog's logout button
 * (kind 0) and a server entry action (kind 1). Kind 0 ignores clicks while its button is disabled.
 * Otherwise it disables all three dialog buttons and launches LogoutJob in the fragment's
 * lifecycle scope. Kind 1 dismisses its dialog and opens ServerDialogs' edit dialog for the entry.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.nativeui.tv.TvDialog;
import app.settings.ProviderFactory;
import app.settings.ServerDialogs;
import app.nordavio.ServerEntry;
import app.host.HostActivity;

public final class ResetClickListener implements View.OnClickListener {
    public final int kind;
    public final TvDialog dialog;
    /**
     * Loosely typed so both constructors fit. emailButton holds a Button or a HostActivity, which
     * both implement KeyEvent.Callback. The other slots hold buttons and the fragment, or the
     * server entry, view and factory.
     */
    public final KeyEvent.Callback emailButton;
    public final Object passwordButton;
    public final View resetButton;
    public final Object fragment;

    public ResetClickListener(TvDialog tvDialog, HostActivity host, ServerEntry server, View view, ProviderFactory factory) {
        this.kind = 1;
        this.dialog = tvDialog;
        this.emailButton = host;
        this.passwordButton = server;
        this.resetButton = view;
        this.fragment = factory;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Button button = (Button) emailButton;
                if (!button.isEnabled()) {
                    return;
                }
                Button button2 = (Button) passwordButton;
                // All three are disabled before the launch. Repeated clicks then return early, and
                // the dialog's dismiss listeners and key listener, which check this first button,
                // stay inactive.
                button2.setEnabled(false);
                Button button3 = (Button) resetButton;
                button3.setEnabled(false);
                button.setEnabled(false);
                AuthFragment authFragment = (AuthFragment) fragment;
                // Runs in the fragment's lifecycle scope rather than the view's, so destroying the
                // view does not cancel the logout.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(authFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LogoutJob(authFragment, dialog, button2, button3, button, null));
                return;
            default:
                // The dialog is dismissed before the edit dialog opens, so the two are not shown
                // at once.
                dialog.dismiss();
                ServerDialogs.showEditServerDialog((HostActivity) emailButton, (ServerEntry) passwordButton, resetButton, (ProviderFactory) fragment, null);
                return;
        }
    }

    public ResetClickListener(Button button, Button button2, Button button3, AuthFragment authFragment, TvDialog tvDialog) {
        this.kind = 0;
        this.emailButton = button;
        this.passwordButton = button2;
        this.resetButton = button3;
        this.fragment = authFragment;
        this.dialog = tvDialog;
    }
}
