/*
 * AppCompat AlertDialog builder that hands each created dialog to CollectionUtils.wrapDialogWindow
 * with false, where the platform-builder variant passes true.
 */
package app.nativeui.tv;

import app.cache.util.CollectionUtils;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.app.AlertDialog;


public final class TvAppDialogBuilder extends AlertDialog.Builder {
    public TvAppDialogBuilder(Context context, int themeResId) {
        // The superclass receives the themeResId that is passed.
        super(context, themeResId);
        // The null check runs after super, so a null context reaches the superclass constructor
        // first.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final AlertDialog create() {
        AlertDialog dialog = super.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
        CollectionUtils.wrapDialogWindow(dialog, false);
        return dialog;
    }
}
