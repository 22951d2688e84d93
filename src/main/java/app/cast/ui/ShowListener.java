/*
 * Dialog show handler whose kind picks the target: kind 0 passes the mobile player activity to
 * CollectionUtils.onDialogShown, and any other kind asks a View, read from fields of the target,
 * to take focus. target is untyped and cast for each kind, so the caller must pass the matching
 * type.
 */
package app.cast.ui;

import app.cache.util.CollectionUtils;
import j.f_2;

import android.content.DialogInterface;
import android.view.View;

import io.lift.app.player.mobile.MobileNativePlayerActivity;
import io.lift.app.player.tv.TvNativePlayerActivity;

public final class ShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Object target;

    public ShowListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        Object activity = this.target;
        switch (this.kind) {
            case 0:
                int ignored = MobileNativePlayerActivity.DEFAULT_VALUE;
                CollectionUtils.onDialogShown((MobileNativePlayerActivity) activity);
                return;
            default:
                int ignoredTv = TvNativePlayerActivity.DEFAULT_VALUE;
                // If the chained fields hold no View, showing the dialog moves focus nowhere.
                View focusedView = ((f_2) activity).n.l;
                if (focusedView != null) {
                    focusedView.requestFocus();
                    return;
                }
                return;
        }
    }
}
