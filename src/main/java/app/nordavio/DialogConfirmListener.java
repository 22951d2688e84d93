/*
 * Confirms a selection on click: it dismisses the dialog, then hands callback the set returned by
 * toSet. That set is a separate copy, so later edits to selected do not reach what callback
 * received. Both mode branches run the same steps.
 */
package app.nordavio;

import android.app.Dialog;
import android.view.View;

import java.util.Set;

public final class DialogConfirmListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;
    public final kotlin.jvm.functions.Function1 callback;
    public final Set selected;

    public DialogConfirmListener(Dialog dialog, kotlin.jvm.functions.Function1 callback, Set selected, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.callback = callback;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // Dismissal comes before the callback, so callback runs after the dialog has been
                // asked to close.
                this.dialog.dismiss();
                Set result = kotlin.collections.CollectionsKt.toSet(this.selected);
                this.callback.invoke(result);
                break;
            }
            default: {
                this.dialog.dismiss();
                Set result = kotlin.collections.CollectionsKt.toSet(this.selected);
                this.callback.invoke(result);
                break;
            }
        }
    }
}
