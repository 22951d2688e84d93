/*
 * Click listener that closes the dialog it was given. Every kind value, including unknown ones,
 * ends in the same dismiss call, so kind never changes what a click does.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    /**
     * The dialog reference is kept for the listener's whole lifetime; onClick can be called again
     * after the dialog is already dismissed.
     */
    public DismissDialogListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
