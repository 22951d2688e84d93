/*
 * Finishes a dialog's setup once it is shown. Mode 0 stretches a TV dialog to full screen and
 * focuses a button. Any other mode styles a cast dialog's background and attaches its own handler
 * to the positive button. The callback and view fields are cast differently in each mode.
 */
package app.catalog.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.nativeui.tv.TvDialog;
import io.lift.app.cast.DlnaCastActivity;

public final class ShowHandler implements DialogInterface.OnShowListener {
    public final int mode;
    public final Dialog dialog;
    public final KeyEvent.Callback callback;
    public final TextView view;

    public ShowHandler(Dialog dialog, KeyEvent.Callback callback, TextView textView, int i) {
        this.mode = i;
        this.dialog = dialog;
        this.callback = callback;
        this.view = textView;
    }

    public final void onShow(DialogInterface dialog) {
        TextView textView = this.view;
        KeyEvent.Callback callback = this.callback;
        Dialog dialog2 = this.dialog;
        switch (this.mode) {
            case 0:
                Window window = ((TvDialog) dialog2).getWindow();
                if (window != null) {
                    // -1 is MATCH_PARENT for both width and height, so the dialog fills the
                    // screen.
                    window.setLayout(-1, -1);
                }
                Button button = (Button) callback;
                // The callback slot holds an optional preferred button; when it is null, focus
                // goes to the view slot, which in this mode must itself be a Button.
                if (button != null) {
                    button.requestFocus();
                    return;
                } else {
                    ((Button) textView).requestFocus();
                    return;
                }
            default:
                int i = DlnaCastActivity.NO_SEASON_FLAG;
                AlertDialog alertDialog = (AlertDialog) dialog2;
                Window window2 = alertDialog.getWindow();
                DlnaCastActivity dlnaCastActivity = (DlnaCastActivity) callback;
                if (window2 != null) {
                    window2.setBackgroundDrawable(DlnaCastActivity.createBackground(dlnaCastActivity, Color.rgb(12, 24, 44)));
                }
                // getButton(-1) is the positive button, which exists only after the dialog is
                // shown, so it is wired here. Setting the listener directly on the button replaces
                // the dialog's default handler, so a press no longer dismisses the dialog on its
                // own; the dialog is passed to CastPortSaveClick.
                alertDialog.getButton(-1).setOnClickListener(new CastPortSaveClick((EditText) textView, dlnaCastActivity, alertDialog));
                return;
        }
    }
}
