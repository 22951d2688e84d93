package app.ui;

import android.app.Dialog;
import android.view.View;

import app.nativeui.tv.TvDialog;

/**
 * Both kinds behave the same way: the dialog closes only while flag.i is false, so whatever set
 * the busy flag keeps it open.
 */
public final class DismissUnlessBusyListener implements View.OnClickListener {
    public final int kind;
    public final i4.p_2 flag;
    public final TvDialog dialog;

    public DismissUnlessBusyListener(i4.p_2 busy, TvDialog tvDialog, int i) {
        this.kind = i;
        this.flag = busy;
        this.dialog = tvDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                i4.p_2 busy = this.flag;
                Dialog dialog = this.dialog;
                if (!busy.i) {
                    dialog.dismiss();
                }
                break;
            default:
                i4.p_2 busy2 = this.flag;
                Dialog dialog2 = this.dialog;
                if (!busy2.i) {
                    dialog2.dismiss();
                }
                break;
        }
    }
}
