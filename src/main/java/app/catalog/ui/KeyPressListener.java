/*
 * Key listener that moves focus to a stored image button when a given D-pad key is pressed. Mode 0
 * reacts to Up on the first press only, mode 1 reacts to Right, and any other mode reacts to Up
 * and also makes the button visible. Returning true consumes the event; any other key, or the
 * key-up event, returns false so normal handling continues.
 */
package app.catalog.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

public final class KeyPressListener implements View.OnKeyListener {
    public final int mode;
    public final ImageButton button;

    public KeyPressListener(ImageButton button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = true;
        Object obj = this.button;
        switch (this.mode) {
            case 0:
                // 19 is KEYCODE_DPAD_UP and 0 is ACTION_DOWN; requiring a repeat count of 0
                // ignores the auto-repeats produced by a held key.
                if (keyCode == 19 && event.getAction() == 0 && event.getRepeatCount() == 0) {
                    ((ImageButton) obj).requestFocus();
                } else {
                    handled = false;
                }
                return handled;
            case 1:
                int i = NativeTvRecentActivity.INIT_MARKER;
                // 22 is KEYCODE_DPAD_RIGHT; unlike mode 0, repeated key-downs are accepted.
                if (keyCode == 22 && event.getAction() == 0) {
                    ((ImageButton) obj).requestFocus();
                } else {
                    handled = false;
                }
                return handled;
            default:
                if (keyCode == 19 && event.getAction() == 0) {
                    ImageButton imageButton = (ImageButton) obj;
                    // The button is made visible first, because a hidden view cannot take focus.
                    imageButton.setVisibility(View.VISIBLE);
                    imageButton.requestFocus();
                } else {
                    handled = false;
                }
                return handled;
        }
    }
}
