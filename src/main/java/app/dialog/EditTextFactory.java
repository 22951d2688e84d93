package app.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import kotlin.jvm.functions.Function0;

/**
 * The text fields of the mobile screens: a plain EditText that the caller styles, and the IME
 * action of a field with what it runs.
 */
public final class EditTextFactory {
    private EditTextFactory() {
    }

    /** A new single EditText; the screens set its colours, size, padding and background. */
    public static EditText create(Context context) {
        return new EditText(context);
    }

    /**
     * Sets the field's IME action (5 next, 6 done, 3 search ...). With an action, pressing that
     * key or Enter runs it and consumes the event; without one the keyboard handles the key itself
     * (moving to the next field or closing).
     */
    public static void configure(int imeAction, EditText editText, Function0 onAction) {
        editText.setImeOptions(imeAction);
        if (onAction == null) {
            editText.setOnEditorActionListener(null);
            return;
        }
        editText.setOnEditorActionListener((view, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == imeAction || enter) {
                onAction.invoke();
                return true;
            }
            return false;
        });
    }
}
