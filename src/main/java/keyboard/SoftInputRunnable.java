package keyboard;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.host.HostActivity;

/**
 * Posted after a focus change on a text field: kind 1 shows the system keyboard for the field
 * (system keyboard mode), kind 0 hides it (the in-app keyboard is used instead).
 */
public final class SoftInputRunnable implements Runnable {
    public final HostActivity activity;
    public final EditText editText;
    public final int kind;

    public SoftInputRunnable(HostActivity activity, EditText editText, int kind) {
        this.activity = activity;
        this.editText = editText;
        this.kind = kind;
    }

    @Override
    public void run() {
        Object service = this.activity.getSystemService("input_method");
        InputMethodManager manager = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        if (manager == null) {
            return;
        }
        if (this.kind == 1) {
            manager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
    }
}
