/*
 * Runs one focus-related action on a view, chosen by mode, as a Runnable that can be posted to run
 * later. Modes 0 to 6 and 9 to 11 request focus, 7 shows the soft keyboard, and 8, 14 and 15
 * request focus only when checks on the view pass. Modes 12, 13 and any other value scroll the
 * view into sight.
 */
package app.catalog.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class FocusRequestTask implements Runnable {
    public final int mode;
    public final View view;

    public FocusRequestTask(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Several modes share the same behaviour; only the numbers listed lead to the checked or
        // keyboard variants.
        switch (this.mode) {
            case 0:
                requestFocus(this.view);
                return;
            case 1:
                requestFocus(this.view);
                return;
            case 2:
                requestFocus(this.view);
                return;
            case 3:
                requestFocus(this.view);
                return;
            case 4:
                requestFocus(this.view);
                return;
            case 5:
                requestFocus(this.view);
                return;
            case 6:
                requestFocus(this.view);
                return;
            case 7:
                showKeyboard(this.view);
                return;
            case 8:
                requestFocusIfAttached(this.view);
                return;
            case 9:
                requestFocus(this.view);
                return;
            case 10:
                requestFocus(this.view);
                return;
            case 11:
                requestFocus(this.view);
                return;
            case 12:
                revealOnScreen(this.view);
                return;
            case 13:
                revealOnScreen(this.view);
                return;
            case 14:
                requestFocusIfEnabled(this.view);
                return;
            case 15:
                requestFocusIfFocusable(this.view);
                return;
            default:
                revealOnScreen(this.view);
                return;
        }
    }

    private static void requestFocus(View view) {
        view.requestFocus();
    }

    private static void showKeyboard(View view) {
        // The keyboard is requested for this view, which normally needs focus to receive input.
        view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
    }

    private static void requestFocusIfAttached(View view) {
        // A detached view is skipped, so a task posted after the view left its window does
        // nothing.
        if (view.isAttachedToWindow()) {
            view.requestFocus();
        }
    }

    // Asks the parents to scroll so the whole view becomes visible.
    private static void revealOnScreen(View view) {
        // The rectangle uses the view's own coordinates from (0,0) to its size, and true asks for
        // an immediate scroll rather than an animated one.
        int width = view.getWidth();
        int height = view.getHeight();
        view.requestRectangleOnScreen(new Rect(0, 0, width, height), true);
    }

    private static void requestFocusIfEnabled(View view) {
        // isShown is true only when the view and all its ancestors are visible and attached.
        if (view.isShown() && view.isEnabled()) {
            view.requestFocus();
        }
    }

    private static void requestFocusIfFocusable(View view) {
        // Adds the focusable check to the shown-and-enabled test.
        if (view.isShown() && view.isEnabled() && view.isFocusable()) {
            view.requestFocus();
        }
    }
}
