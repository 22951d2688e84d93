/*
 * Makes a dialog fill the screen and focuses a chosen button when the dialog is shown. Every kind
 * runs the same steps, so the kind does not change the result.
 */
package app.nativeui.tv;

import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final TvDialog dialog;
    public final Button button;

    public DialogShowListener(int kind, TvDialog dialog, Button button) {
        this.kind = kind;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                // -1 is MATCH_PARENT for both width and height; getWindow may return null, and
                // then only the focus request runs.
                Window window = this.dialog.getWindow();
                if (window != null) {
                    window.setLayout(-1, -1);
                }
                // The button is focused on every show, after the resize, so reopening the same
                // dialog puts focus back on it.
                this.button.requestFocus();
                return;
            case 1:
                Window window2 = this.dialog.getWindow();
                if (window2 != null) {
                    window2.setLayout(-1, -1);
                }
                this.button.requestFocus();
                return;
            case 2:
                Window window3 = this.dialog.getWindow();
                if (window3 != null) {
                    window3.setLayout(-1, -1);
                }
                this.button.requestFocus();
                return;
            default:
                Window window4 = this.dialog.getWindow();
                if (window4 != null) {
                    window4.setLayout(-1, -1);
                }
                this.button.requestFocus();
                return;
        }
    }
}
