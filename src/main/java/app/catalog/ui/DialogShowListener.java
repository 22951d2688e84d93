/*
 * Handles a dialog's first showing, with kind choosing one of three setups. Kind 0 makes a
 * DialogViews dialog fill the screen, moves focus to a view and clips its scroll view to that
 * view's own bounds. Kind 1 makes a TvDialog fill the screen and focuses an EditText. Any other
 * kind gives an AlertDialog's window a background built by DlnaCastActivity. The target and view
 * fields are cast according to kind, so the constructor arguments must match the kind passed in.
 */
package app.catalog.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import android.graphics.Rect;
import app.nativeui.tv.TvDialog;
import io.lift.app.cast.DlnaCastActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Object target;
    public final KeyEvent.Callback view;

    public DialogShowListener(Object obj, KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = obj;
        this.view = callback;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        int rgb;
        KeyEvent.Callback callback = this.view;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                DialogViews dialogViews = (DialogViews) obj;
                Window window = dialogViews.dialog.getWindow();
                if (window != null) {
                    // -1 is MATCH_PARENT for both width and height, so the window covers the whole
                    // screen.
                    window.setLayout(-1, -1);
                }
                View focusView = (View) callback;
                // With no view supplied, focus falls back to the dialog's cancel button.
                if (focusView == null) {
                    focusView = dialogViews.cancelButton;
                }
                focusView.requestFocus();
                // This runs in a posted runnable so the scroll view has been measured first. Run
                // at once, getWidth and getHeight could still be 0 and give an empty clip.
                dialogViews.scrollView.post(() -> dialogViews.scrollView.setClipBounds(new Rect(0, 0, dialogViews.scrollView.getWidth(), dialogViews.scrollView.getHeight())));
                return;
            case 1:
                Window tvWindow = ((TvDialog) obj).getWindow();
                if (tvWindow != null) {
                    tvWindow.setLayout(-1, -1);
                }
                EditText editText = (EditText) callback;
                // Focus is requested in a later message on the view's queue, not inside onShow
                // itself.
                editText.post(editText::requestFocus);
                return;
            default:
                int i = DlnaCastActivity.NO_SEASON_FLAG;
                Window alertWindow = ((AlertDialog) obj).getWindow();
                if (alertWindow != null) {
                    rgb = Color.rgb(12, 24, 44);
                    // In this branch the view field must be a DlnaCastActivity. It is passed with
                    // a fixed colour to build the window background.
                    alertWindow.setBackgroundDrawable(DlnaCastActivity.createBackground((DlnaCastActivity) callback, rgb));
                }
                return;
        }
    }
}
