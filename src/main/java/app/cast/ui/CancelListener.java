/*
 * Dialog cancel handler that works by kind: kind 0 sets a shared Kotlin boolean reference to true
 * and runs a callback, and any other kind reports a declined pair decision for a pending item to a
 * DLNA cast activity. target and argument are untyped and cast for each kind, so the caller must
 * pass the matching types or a ClassCastException follows.
 */
package app.cast.ui;

import android.content.DialogInterface;

import app.media.PendingItem;
import io.lift.app.cast.DlnaCastActivity;
import io.lift.app.player.mobile.MobileNativePlayerActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CancelListener(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Object decisionItem = this.argument;
        Object activity = this.target;
        switch (this.kind) {
            case 0:
                int ignored = MobileNativePlayerActivity.DEFAULT_VALUE;
                ((kotlin.jvm.internal.Ref.BooleanRef) activity).element = true;
                ((kotlin.jvm.functions.Function0) decisionItem).invoke();
                return;
            default:
                // Cancelling the dialog counts as declining, so the decision sent is false.
                DlnaCastActivity.sendPairDecision((DlnaCastActivity) activity, (PendingItem) decisionItem, false);
                return;
        }
    }
}
