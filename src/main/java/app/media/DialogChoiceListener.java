/*
 * Dialog button handler that forwards a yes or no decision about a pending item to the activity's
 * sendPairDecision.
 */
package app.media;

import android.content.DialogInterface;

import io.lift.app.cast.DlnaCastActivity;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DlnaCastActivity activity;
    public final PendingItem choice;

    public DialogChoiceListener(DlnaCastActivity activity, PendingItem choice, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 sends true and every other mode sends false, whichever button index was clicked;
        // the dialog is not dismissed here.
        switch (this.mode) {
            default:
                DlnaCastActivity.sendPairDecision(this.activity, this.choice, false);
                return;
            case 0:
                DlnaCastActivity.sendPairDecision(this.activity, this.choice, true);
                return;
        }
    }
}
