/*
 * Runnable that moves input focus to a single button when it runs. The int mode given at
 * construction only decides whether the button's visibility is checked first.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

public final class ButtonFocusRunnable implements Runnable {
    public final int mode;
    public final Button button;

    public ButtonFocusRunnable(int mode, Button button) {
        this.mode = mode;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    this.button.requestFocus();
                    return;
                }
            case 1:
                {
                    this.button.requestFocus();
                    return;
                }
            case 2:
                {
                    this.button.requestFocus();
                    return;
                }
            // Modes 0, 1 and 2 request focus unconditionally. Any other mode asks only when
            // isShown() is true, meaning the button and all its ancestors are visible.
            default:
                {
                    View view = this.button;
                    if (view.isShown()) {
                        view.requestFocus();
                    }
                    return;
                }
        }
    }
}
