/*
 * Routes every key event of the filter dialog to AppUtils.handleKey, together with the root view
 * and an ActionCallback built from the dialog, state, dismiss listener, items and selection with
 * kind 3. The result of handleKey is returned unchanged, so a true result consumes the key.
 */
package app.catalog3;

import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;
import java.util.Set;

import app.nativeui.tv.TvDialog;
import app.playback.ActionCallback;
import network.AppUtils;

public final class FilterDialogKeyListener implements DialogInterface.OnKeyListener {
    public final View rootView;
    public final TvDialog dialog;
    public final p_2 state;
    public final DialogDismissListener dismissListener;
    public final List items;
    public final Set selected;

    public FilterDialogKeyListener(View view, TvDialog tvDialog, p_2 booleanHolder, DialogDismissListener dismissListener, List list, Set set) {
        this.rootView = view;
        this.dialog = tvDialog;
        this.state = booleanHolder;
        this.dismissListener = dismissListener;
        this.items = list;
        this.selected = set;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // A null event throws here, before handleKey is reached.
        Intrinsics.checkNotNull(keyEvent);
        // A new ActionCallback is created for each key event; none is kept between calls.
        return AppUtils.handleKey(keyEvent, this.rootView, new ActionCallback(this.dialog, this.state, this.dismissListener, this.items, this.selected, 3));
    }
}
