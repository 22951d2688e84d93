/*
 * Platform AlertDialog builder whose create passes each built dialog to
 * CollectionUtils.wrapDialogWindow with true before returning it; checkNotNull throws if the
 * platform builder returns null.
 */
package app.nativeui.tv;

import app.cache.util.CollectionUtils;

import android.app.AlertDialog;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class TvAlertDialogBuilder extends AlertDialog.Builder {
    public TvAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final AlertDialog create() {
        AlertDialog dialog = super.create();
        Intrinsics.checkNotNull(dialog);
        CollectionUtils.wrapDialogWindow(dialog, true);
        return dialog;
    }
}
