/*
 * On a click, passes the shared state, the dismiss listener, the item list and the selection set
 * to b_2.l0, then dismisses the dialog. Both branches of the switch run the same two steps, so the
 * value of kind does not change the result.
 */
package app.catalog3;

import kotlin.jvm.internal.Ref;

import android.view.View;

import java.util.List;
import java.util.Set;

import app.nativeui.tv.TvDialog;

public final class ApplyFilterClickListener implements View.OnClickListener {
    public final int kind;
    public final TvDialog dialog;
    public final p_2 state;
    public final DialogDismissListener dismissListener;
    public final List items;
    public final Set selected;

    public ApplyFilterClickListener(TvDialog dialog, p_2 state, DialogDismissListener filter, List items, Set selected, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.state = state;
        this.dismissListener = filter;
        this.items = items;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // l0 runs before dismiss() is called, so it gets these values while the dialog has
                // not yet been dismissed.
                android.support.v4.media.session.b_2.l0(this.state, this.dismissListener, this.items, this.selected);
                this.dialog.dismiss();
                break;
            default:
                android.support.v4.media.session.b_2.l0(this.state, this.dismissListener, this.items, this.selected);
                this.dialog.dismiss();
                break;
        }
    }
}
