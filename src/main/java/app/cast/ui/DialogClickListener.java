/*
 * Dialog button handler that, for every kind, sets the shared Kotlin boolean reference to true and
 * then runs the stored callback, so the kind does not change the visible result. CancelListener
 * kind 0 uses the same flag-then-callback order, so code holding the flag can tell that one of the
 * dialog paths has already acted.
 */
package app.cast.ui;

import android.content.DialogInterface;

import io.lift.app.player.mobile.MobileNativePlayerActivity;
import io.lift.app.player.tv.TvNativePlayerActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * The shared flag written on click; despite its name, it holds a BooleanRef.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef player;
    public final kotlin.jvm.functions.Function0 callback;

    public DialogClickListener(kotlin.jvm.internal.Ref.BooleanRef player, kotlin.jvm.functions.Function0 callback, int kind) {
        this.kind = kind;
        this.player = player;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        kotlin.jvm.functions.Function0 callback = this.callback;
        kotlin.jvm.internal.Ref.BooleanRef player = this.player;
        switch (this.kind) {
            case 0:
                int ignoredMobile = MobileNativePlayerActivity.DEFAULT_VALUE;
                // The flag is set before the callback, so code reached from the callback already
                // reads that a choice was made.
                player.element = true;
                callback.invoke();
                return;
            case 1:
                int ignoredMobile2 = MobileNativePlayerActivity.DEFAULT_VALUE;
                player.element = true;
                callback.invoke();
                return;
            case 2:
                int ignoredTv = TvNativePlayerActivity.DEFAULT_VALUE;
                player.element = true;
                callback.invoke();
                return;
            default:
                int ignoredTv2 = TvNativePlayerActivity.DEFAULT_VALUE;
                player.element = true;
                callback.invoke();
                return;
        }
    }
}
