/*
 * Editor-action listener that treats either the configured IME action id or an Enter key release
 * as completion. On completion it hides the soft keyboard and runs onDone, returning true so the
 * event is consumed. Any other action returns false and is left to default handling.
 */
package app.ui2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class EditorDoneActionListener implements TextView.OnEditorActionListener {
    public final int actionId;
    public final EditText editText;
    public final Function0 onDone;

    public EditorDoneActionListener(int ime, EditText editText, Function0 onEnter) {
        this.actionId = ime;
        this.editText = editText;
        this.onDone = onEnter;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The parameter shadows the field, hence this.actionId; for example, a listener built with
        // 6 matches only an incoming action id of 6.
        boolean imeDone = actionId == this.actionId;
        // Only the key-up counts as a press, so each Enter completes once even though key-down
        // also arrives here.
        boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP;
        // Claim the Enter key-down so that the matching key-up is delivered here.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) return true;
        if (!imeDone && !enterPressed) return false;

        Object service = editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // An instanceof check instead of a cast means a missing service just skips hiding the
        // keyboard, and onDone still runs.
        InputMethodManager inputManager = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Runs after the hide request whether or not an input manager was found.
        onDone.invoke();
        return true;
    }
}
