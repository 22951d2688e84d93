package keyboard;

import android.view.View;
import android.view.Window;
import android.widget.EditText;

import app.host.HostActivity;

import kotlin.jvm.functions.Function1;

/**
 * A click (touch or remote OK) on a text field opens the keyboard for it with the field's settings,
 * like the confirm keys of KeyInputListener.
 */
public final class KeyClickListener implements View.OnClickListener {
    public final HostActivity activity;
    public final EditText editText;
    public final KeyboardInputType inputType;
    public final int maxLength;
    public final String doneText;
    public final Window window;
    public final Function1 onSubmit;

    public KeyClickListener(HostActivity activity, EditText editText, KeyboardInputType inputType, int maxLength, String doneText, Window window, Function1 onSubmit) {
        this.activity = activity;
        this.editText = editText;
        this.inputType = inputType;
        this.maxLength = maxLength;
        this.doneText = doneText;
        this.window = window;
        this.onSubmit = onSubmit;
    }

    @Override
    public void onClick(View view) {
        SoftKeyboardHelper.showKeyboard(this.activity, this.editText, this.inputType, this.maxLength, this.doneText, this.window, this.onSubmit);
    }
}
