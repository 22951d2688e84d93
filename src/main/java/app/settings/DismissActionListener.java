/*
 * Restores focus to a view when a dialog closes, choosing an action by the mode code given at
 * construction. Most modes post a FocusRequestTask, built from the view and a fixed code, to the
 * view's message queue, so it runs after the dismissal has finished. Mode 3 instead requests focus
 * at once, and only while the view is attached and shown.
 */
package app.settings;

import android.content.DialogInterface;
import android.view.View;

import app.catalog.ui.FocusRequestTask;

import app.navigation.SeasonUiConstants;

public final class DismissActionListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final View anchorView;

    public DismissActionListener(View view, int i) {
        this.mode = i;
        this.anchorView = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        View view = this.anchorView;
        // Modes 0, 1, 2, 4, 5, 6, 7 and 8 map to task codes 2, 3, 5, 8, 9, 10, 11 and 14. Any
        // other mode, for example 12, falls through to code 15.
        switch (this.mode) {
            case 0:
                view.post(new FocusRequestTask(view, 2));
                break;
            case 1:
                view.post(new FocusRequestTask(view, 3));
                break;
            case 2:
                view.post(new FocusRequestTask(view, 5));
                break;
            case 3:
                // This path runs right away, so a null, detached or hidden view is skipped
                // silently instead of being asked for focus.
                if (view != null) {
                    View view2 = (view.isAttachedToWindow() && view.isShown()) ? view : null;
                    if (view2 != null) {
                        view2.requestFocus();
                    }
                }
                break;
            case 4:
                // Mode 4 also checks for null and skips the post when there is no view.
                if (view != null) {
                    view.post(new FocusRequestTask(view, 8));
                }
                break;
            case 5:
                view.post(new FocusRequestTask(view, 9));
                break;
            case 6:
                view.post(new FocusRequestTask(view, 10));
                break;
            case 7:
                view.post(new FocusRequestTask(view, 11));
                break;
            case 8:
                view.post(new FocusRequestTask(view, 14));
                break;
            default:
                int i = SeasonUiConstants.mutedTextColor;
                view.post(new FocusRequestTask(view, 15));
                break;
        }
    }
}
