package app.ui2;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * The eye button of a password field: shows or hides the text, switches the icon and description
 * to the new state and keeps the cursor where it was (clamped to the text).
 */
public final class PasswordToggleClick implements View.OnClickListener {
    private final EditText input;
    private final ImageButton toggleButton;

    public PasswordToggleClick(EditText input, ImageButton toggleButton) {
        this.input = input;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View view) {
        // hidden is true while the text is masked; the toggle then shows it.
        boolean hidden = input.getTransformationMethod() instanceof PasswordTransformationMethod;
        int selectionStart = Math.max(input.getSelectionStart(), 0);
        input.setTransformationMethod(hidden ? null : PasswordTransformationMethod.getInstance());
        toggleButton.setImageResource(hidden ? 2131231134 : 2131231133);
        toggleButton.setContentDescription(hidden ? "Скрыть пароль" : "Показать пароль");
        input.setSelection(Math.min(selectionStart, input.length()));
        input.requestFocus();
    }
}
