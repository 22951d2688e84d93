package app.nativeui.tv;

import app.cache.CollectionUtils;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import host.DialogBuilder;
import host.DialogHost;

public final class TvAppDialogBuilder extends DialogBuilder {
    public TvAppDialogBuilder(Context context, int themeResId) {
        // The superclass always receives 0, whatever themeResId is passed.
        super(context, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final DialogHost create() {
        DialogHost dialog = super.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
        // Uses prepareDialog with false, unlike TvAlertDialogBuilder.
        CollectionUtils.prepareDialog(dialog, false);
        return dialog;
    }
}
