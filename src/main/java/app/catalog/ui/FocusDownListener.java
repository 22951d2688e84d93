/*
 * Moves focus to a fixed view when D-pad down (key code 20) is pressed and consumes that key, so
 * the default focus search does not run. Kind 0 reacts only to the first ACTION_DOWN of a press;
 * any other kind also reacts to auto-repeat events while the key is held.
 */
package app.catalog.ui;

import android.view.KeyEvent;
import android.view.View;

public final class FocusDownListener implements View.OnKeyListener {
    public final View target;
    public final int kind;

    public FocusDownListener(View view, int i2) {
        this.kind = i2;
        this.target = view;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i2, KeyEvent keyEvent) {
        boolean handled;
        switch (this.kind) {
            case 0:
                if (i2 != 20 || keyEvent.getAction() != 0 || keyEvent.getRepeatCount() != 0) {
                    handled = false;
                } else {
                    this.target.requestFocus();
                    handled = true;
                }
                break;
            default:
                if (i2 != 20 || keyEvent.getAction() != 0) {
                    handled = false;
                } else {
                    this.target.requestFocus();
                    handled = true;
                }
                break;
        }
        return handled;
    }
}
