/*
 * Dialog click handler that closes the dialog and hands the clicked item index to a callback.
 */
package app.media;

import android.content.DialogInterface;

import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.cast.WholeFileDownloadActivity;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final kotlin.jvm.functions.Function1 callback;

    public ChoiceClickListener(kotlin.jvm.functions.Function1 callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        kotlin.jvm.functions.Function1 callback = this.callback;
        // Both branches do the same work: dismiss first, then call the callback with which, the
        // index of the clicked item. The mode value only chooses which activity constant is read
        // into a local.
        switch (this.mode) {
            default:
                int i = WholeFileDownloadActivity.UNSET_INDEX;
                dialog.dismiss();
                callback.invoke(which);
                return;
            case 0:
                int i2 = DlnaCastActivity.NO_SEASON_FLAG;
                dialog.dismiss();
                callback.invoke(which);
                return;
        }
    }
}
