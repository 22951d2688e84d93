/*
 * Dismisses its dialog on click unless the shared BooleanRef is set. setButtonsBusy and
 * setFormBusy in AuthFragment set that flag while a request runs. Both kinds take the same path.
 * The constructor takes the flag first and the kind last.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.nativeui.tv.TvDialog;

public final class DismissUnlessBusyListener implements View.OnClickListener {
    public final int kind;
    public final kotlin.jvm.internal.Ref.BooleanRef flag;
    public final TvDialog dialog;

    public DismissUnlessBusyListener(kotlin.jvm.internal.Ref.BooleanRef busy, TvDialog tvDialog, int i) {
        this.kind = i;
        this.flag = busy;
        this.dialog = tvDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Ref.BooleanRef busy = this.flag;
                Dialog dialog = this.dialog;
                if (!busy.element) {
                    dialog.dismiss();
                }
                break;
            default:
                kotlin.jvm.internal.Ref.BooleanRef busy2 = this.flag;
                Dialog dialog2 = this.dialog;
                if (!busy2.element) {
                    dialog2.dismiss();
                }
                break;
        }
    }
}
