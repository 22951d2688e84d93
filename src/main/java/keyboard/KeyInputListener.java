/*
 * Opens the keyboard for a text field when DPAD center, ENTER or NUMPAD_ENTER is pressed. It
 * passes the activity, input type, length limit, done label, window and submit callback it was
 * built with to SoftKeyboardHelper.showKeyboard.
 */
package keyboard;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function1;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

public final class KeyInputListener implements View.OnKeyListener {

    public final AppCompatActivity activity;

    public final EditText editText;

    public final KeyboardInputType inputType;

    /**
     * Maximum input length passed to the keyboard; attachKeyboard sets 200 when bit 8 of its mask
     * is set.
     */
    public final int maxLength;

    public final String doneText;

    public final Window window;

    public final Function1 onSubmit;

    public KeyInputListener(AppCompatActivity activity, EditText editText, KeyboardInputType keyboardInputType, int i, String str, Window window, Function1 callback) {
        this.activity = activity;
        this.editText = editText;
        this.inputType = keyboardInputType;
        this.maxLength = i;
        this.doneText = str;
        this.window = window;
        this.onSubmit = callback;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent event) {
        // DPAD center, enter and numpad enter open the keyboard
        if (i != 23 && i != 66 && i != 160) {
            return false;
        }
        // Only the first key-down opens the keyboard. Auto-repeat and the key-up are ignored.
        if (event.getAction() == 0 && event.getRepeatCount() == 0) {
            AppCompatActivity activity = this.activity;
            String doneText = this.doneText;
            Window window = this.window;
            Function1 onSubmit = this.onSubmit;
            SoftKeyboardHelper.showKeyboard((app.host.HostActivity) activity, editText, inputType, maxLength, doneText, window, onSubmit);
        }
        // Both the down and the up of these keys are consumed, so the field never handles them
        // itself.
        return true;
    }
}
