/*
 * Closes the held dialog on every click, whatever the kind or the clicked view.
 */
package app.catalog.ui;

import android.view.View;


public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    public final android.app.Dialog dialog;

    public DismissClickListener(android.app.Dialog tvDialog, int i) {
        this.kind = i;
        this.dialog = tvDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
