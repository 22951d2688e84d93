/*
 * Turns IME actions and the enter keys on a text field into a call of the submit callback with the
 * field's current text. It does this only when submitOnEnter is set; otherwise it returns false
 * and leaves the event to default handling.
 */
package keyboard;

import kotlin.jvm.functions.Function1;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Comes from bit 32 of the mask in SoftKeyboardHelper.attachKeyboard.
     */
    public final boolean submitOnEnter;

    public final Function1 onSubmit;

    public final EditText editText;

    public EditorActionListener(boolean z, Function1 callback, EditText editText) {
        this.submitOnEnter = z;
        this.onSubmit = callback;
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (submitOnEnter) {
            // Matches the Android IME actions DONE (6), NEXT (5), GO (2), SEND (4) and SEARCH (3).
            int imeActionMatch = actionId == 6 || actionId == 5 || actionId == 2 || actionId == 4 || actionId == 3 ? 1 : 0;
            // Matches the key-up (action 1) of ENTER (66) or NUMPAD_ENTER (160). The key-down is
            // claimed below, so submission happens only on the release.
            int enterMatch = event != null && event.getAction() == 1 && (event.getKeyCode() == 66 || event.getKeyCode() == 160) ? 1 : 0;
            // Claim the enter key-down so that the matching key-up is delivered here.
            if (event != null && event.getAction() == 0 && (event.getKeyCode() == 66 || event.getKeyCode() == 160)) {
                return true;
            }
            // Returning true after the callback keeps the framework from also moving focus or
            // closing the IME for the same action.
            if (imeActionMatch != 0 || enterMatch != 0) {
                String value = editText.getText().toString();
                onSubmit.invoke(value);
                return true;
            }
        }
        return false;
    }
}
