/*
 * Dismisses its dialog on click only while the given button is enabled, so that button's enabled
 * state acts as a busy guard. Both kinds take the same path. The constructor takes the kind, then
 * the dialog, then the button.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import app.nativeui.tv.TvDialog;

public final class DismissOnClickListener implements View.OnClickListener {
    public final int kind;
    public final Button button;
    public final TvDialog dialog;

    public DismissOnClickListener(int kind, TvDialog dialog, Button button) {
        this.kind = kind;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Dialog dialog = this.dialog;
                if (button.isEnabled()) {
                    dialog.dismiss();
                    return;
                }
                break;
            default:
                Dialog dialog2 = this.dialog;
                if (button.isEnabled()) {
                    dialog2.dismiss();
                    break;
                }
                break;
        }
    }
}
