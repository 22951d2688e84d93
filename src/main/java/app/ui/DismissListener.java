/*
 * Dialog dismiss listener that holds three untyped references and an integer selector; onDismiss
 * casts the references by kind and runs one of four actions. Kind 0 clears an AuthFragment's
 * verify-dialog field and returns focus to a view while the reset dialog is showing. Kind 1 runs a
 * callback at most once, then hands the player activity to CollectionUtils. Kind 2 empties a
 * layout and refocuses a button unless the search activity is going away, and any other kind
 * cancels a delayed handler task and then runs a callback. Callers must pass objects of the types
 * the chosen kind casts to, or onDismiss throws ClassCastException.
 */
package app.ui;

import app.cache.util.CollectionUtils;
import app.helpers.LiftHelpers;
import app.nativeui.tv.TvDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import io.lift.app.player.mobile.MobileNativePlayerActivity;
import io.lift.app.torrent.TorrentSearchActivity;

// Shared dismiss listener; kind selects which action onDismiss() performs.
public final class DismissListener implements DialogInterface.OnDismissListener {
    /**
     * Values 0, 1 and 2 pick fixed branches; every other value, negative ones included, runs the
     * default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DismissListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        Object first = this.first;
        Object third = this.third;
        Object second = this.second;
        switch (this.kind) {
            case 0:
                AuthFragment fragment = (AuthFragment) first;
                // Identity check: the field is cleared only if it still holds the dialog this
                // listener was built for, so a newer verify dialog stored meanwhile is kept.
                if (fragment.verifyDialog == (TvDialog) second) {
                    fragment.verifyDialog = null;
                }
                // Focus is handed back only while the reset dialog is on screen; when it is null
                // or hidden nothing is focused.
                Dialog dialog = fragment.resetDialog;
                if (dialog != null && dialog.isShowing()) {
                    View view = (View) third;
                    // A detached or null view is skipped, since requesting focus on it would have
                    // no visible effect.
                    if (view != null && view.isAttachedToWindow()) {
                        view.requestFocus();
                    }
                }
                return;
            case 1:
                int defaultValue = MobileNativePlayerActivity.DEFAULT_VALUE;
                kotlin.jvm.internal.Ref.BooleanRef holder = (kotlin.jvm.internal.Ref.BooleanRef) first;
                // The flag is set before the callback runs, so any later dismissal sharing this
                // holder skips the callback, while the CollectionUtils call below still runs every
                // time.
                if (!holder.element) {
                    holder.element = true;
                    ((kotlin.jvm.functions.Function0) second).invoke();
                }
                CollectionUtils.handleDialogDismiss((MobileNativePlayerActivity) third);
                return;
            case 2:
                int searchIndex = TorrentSearchActivity.DEFAULT_VALUE;
                ((LinearLayout) first).removeAllViews();
                Activity activity = (TorrentSearchActivity) second;
                // The button is focused only for a live activity; a finishing or destroyed one is
                // left alone, though the layout is still cleared.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    ((Button) third).requestFocus();
                }
                return;
            default:
                // The delayed task is cancelled before the callback runs, so it cannot fire after
                // the callback's work.
                LiftHelpers.cancelDelayed((kotlin.jvm.internal.Ref.ObjectRef) second, (Handler) third);
                ((kotlin.jvm.functions.Function0) first).invoke();
                return;
        }
    }
}
