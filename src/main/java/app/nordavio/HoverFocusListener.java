/*
 * Hover listener that moves focus to a view when a pointer enters it; action 9 is
 * MotionEvent.ACTION_HOVER_ENTER. It returns false, so the hover event is never consumed and other
 * handling still runs.
 */
package app.nordavio;

import android.view.MotionEvent;
import android.view.View;

public final class HoverFocusListener implements View.OnHoverListener {
    /**
     * kind selects a switch branch, but every branch runs the same code.
     */
    public final int kind;

    public HoverFocusListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnHoverListener
    public final boolean onHover(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                if (motionEvent.getAction() == 9) {
                    view.requestFocus();
                    return false;
                }
                return false;
            case 1:
                if (motionEvent.getAction() == 9) {
                    view.requestFocus();
                    return false;
                }
                return false;
            case 2:
                if (motionEvent.getAction() == 9) {
                    view.requestFocus();
                    return false;
                }
                return false;
            default:
                if (motionEvent.getAction() == 9) {
                    view.requestFocus();
                    return false;
                }
                return false;
        }
    }
}
