/*
 * Forwards each key event from a TV dialog to AppUtils.handleCloseKey, together with a view and a
 * close action built for that dialog. The kind decides which action goes along: a DismissAction of
 * kind 0 to 5 or 8, or a CloseDialogAction of kind 0 to 2. The boolean from handleCloseKey is
 * returned unchanged, and Android treats it as whether the key was consumed.
 */
package app.catalog.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import app.nativeui.tv.CloseDialogAction;
import app.nativeui.tv.TvDialog;
import kotlin.jvm.internal.Intrinsics;
import network.AppUtils;

public final class KeyEventListener implements DialogInterface.OnKeyListener {
    public final int kind;
    /**
     * Cast to Button in every case except the default branch, which passes it as a plain TextView.
     */
    public final TextView view;
    public final TvDialog dialog;

    public KeyEventListener(TextView textView, TvDialog tvDialog, int i) {
        this.kind = i;
        this.view = textView;
        this.dialog = tvDialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                // checkNotNull throws on a null event before handleCloseKey receives it.
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, (Button) this.view, new DismissAction(this.dialog, 0));
            case 1:
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, (Button) this.view, new DismissAction(this.dialog, 1));
            case 2:
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, (Button) this.view, new DismissAction(this.dialog, 2));
            case 3:
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, (Button) this.view, new CloseDialogAction(this.dialog, 0));
            case 4:
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, (Button) this.view, new DismissAction(this.dialog, 3));
            case 5:
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, (Button) this.view, new DismissAction(this.dialog, 4));
            case 6:
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, (Button) this.view, new CloseDialogAction(this.dialog, 1));
            case 7:
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, (Button) this.view, new CloseDialogAction(this.dialog, 2));
            case 8:
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, (Button) this.view, new DismissAction(this.dialog, 5));
            default:
                Intrinsics.checkNotNull(keyEvent);
                return AppUtils.handleCloseKey(keyEvent, this.view, new DismissAction(this.dialog, 8));
        }
    }
}
