/*
 * Sends dialog key events to AppUtils.handleCloseKey together with a DismissDialogAction, chosen
 * by kind. In kind 0, view is an action button: while it is disabled the key is left unconsumed,
 * and otherwise target is passed as the button. Any other kind passes view straight through, with
 * target as a BooleanRef busy flag for the action.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.nativeui.tv.TvDialog;
import network.AppUtils;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final View view;
    public final Object target;
    public final TvDialog dialog;

    public DialogKeyListener(View view, Object target, TvDialog dialog, int kind) {
        this.kind = kind;
        this.view = view;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        switch (kind) {
            case 0:
                Button actionButton = (Button) this.view;
                if (!actionButton.isEnabled()) {
                    return false;
                }
                return AppUtils.handleCloseKey(keyEvent, (Button) target, new DismissDialogAction(actionButton, dialog));
            default:
                return AppUtils.handleCloseKey(keyEvent, view, new DismissDialogAction((kotlin.jvm.internal.Ref.BooleanRef) target, dialog));
        }
    }
}
