/*
 * When its dialog is shown, stretches the dialog window to fill the screen, focuses the given view
 * and posts a ScrollIntoViewTask to centre that view in the scroll view. The mode only chooses
 * between task modes 0 and 1, whose scrolling is the same.
 */
package app.settings;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;

import app.nativeui.tv.TvDialog;

public final class ShowFocusListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final TvDialog dialog;
    public final View focusView;
    public final ScrollView scrollView;

    public ShowFocusListener(TvDialog tvDialog, View view, ScrollView scrollView, int i) {
        this.mode = i;
        this.dialog = tvDialog;
        this.focusView = view;
        this.scrollView = scrollView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                Window window = this.dialog.getWindow();
                if (window != null) {
                    // -1 in both directions is MATCH_PARENT.
                    window.setLayout(-1, -1);
                }
                View view = this.focusView;
                view.requestFocus();
                // Posting moves the centring to a later turn of the UI thread, after the focus
                // request and window resize.
                this.scrollView.post(new ScrollIntoViewTask(this.scrollView, view, 0));
                break;
            default:
                Window window2 = this.dialog.getWindow();
                if (window2 != null) {
                    window2.setLayout(-1, -1);
                }
                View view2 = this.focusView;
                view2.requestFocus();
                this.scrollView.post(new ScrollIntoViewTask(this.scrollView, view2, 1));
                break;
        }
    }
}
