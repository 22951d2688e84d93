package app.tv;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener on a TV card whose action button sits to its right (the continue-watching row):
 * DPAD_RIGHT moves focus onto the button while it is shown. kind is the merged listener's kind the
 * caller passes (2 for that card); it does not change the behaviour.
 */
public final class ButtonKeyListener implements View.OnKeyListener {
    public final View button;
    public final int kind;

    public ButtonKeyListener(View button, int kind) {
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        // A hidden button cannot take focus; the key is then left to the default focus search.
        return this.button.getVisibility() == View.VISIBLE && this.button.requestFocus();
    }
}
