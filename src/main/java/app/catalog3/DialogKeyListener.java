/*
 * Dismisses a dialog on the Back key and consumes that event; kind chooses whether the press or
 * the release triggers it. Kinds 0 and 1 cast the dialog to TvDialog, so a plain Dialog paired
 * with either of those kinds throws ClassCastException on Back.
 */
package app.catalog3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.nativeui.tv.TvDialog;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final Dialog dialog;

    public DialogKeyListener(Dialog dialog, int i) {
        this.kind = i;
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN; any other key falls
                // through to return false, so the dialog handles it as usual.
                if (i == 4 && keyEvent.getAction() == 0) {
                    TvDialog tvDialog = (TvDialog) this.dialog;
                    tvDialog.dismiss();
                    return true;
                }
                break;
            case 1:
                // Action 1 is ACTION_UP, so this kind reacts when the key is released rather than
                // pressed.
                if (i == 4 && keyEvent.getAction() == 1) {
                    TvDialog tvDialog2 = (TvDialog) this.dialog;
                    tvDialog2.dismiss();
                    return true;
                }
                break;
            default:
                if (i == 4 && keyEvent.getAction() == 0) {
                    this.dialog.dismiss();
                    return true;
                }
                break;
        }
        return false;
    }
}
