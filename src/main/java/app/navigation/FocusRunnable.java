/*
 * Runnable that focuses the button whose season matches the season held in a ref, and does nothing
 * when none matches. When posted, the lookup waits until the runnable runs, so it sees the list
 * and season the refs hold at that time. Both action values take the same path.
 */
package app.navigation;

import kotlin.jvm.internal.Ref;

import android.view.View;

public final class FocusRunnable implements Runnable {
    public final int action;
    public final Ref.ObjectRef labelTextView$inlined;
    public final Ref.ObjectRef parentButton$inlined;

    /**
     * The first ref is searched as the list of season-button pairs, and the second holds the
     * season to match.
     */
    public FocusRunnable(Ref.ObjectRef objectRef, Ref.ObjectRef objectRef2, int i) {
        this.action = i;
        this.labelTextView$inlined = objectRef;
        this.parentButton$inlined = objectRef2;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                View button = ButtonFocusUtil.findButtonByNumber(this.labelTextView$inlined, this.parentButton$inlined);
                if (button != null) {
                    button.requestFocus();
                    return;
                }
                return;
            default:
                View button2 = ButtonFocusUtil.findButtonByNumber(this.labelTextView$inlined, this.parentButton$inlined);
                if (button2 != null) {
                    button2.requestFocus();
                    return;
                }
                return;
        }
    }
}
