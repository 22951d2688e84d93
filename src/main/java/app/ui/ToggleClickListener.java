/*
 * Flips a shared password-visibility flag on each click and applies the new value to the field and
 * its toggle through AuthFragment.setPasswordVisible. It then requests focus for the toggle. Both
 * branches of the mode switch run these same steps.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Shared with other holders of the same Ref; its value after the flip is passed as the visible
     * argument.
     */
    public final Ref.BooleanRef state;
    public final EditText field;
    public final ImageButton toggleButton;
    public final AuthFragment form;

    public ToggleClickListener(Ref.BooleanRef state, EditText field, ImageButton toggleButton, AuthFragment form, int mode) {
        this.mode = mode;
        this.state = state;
        this.field = field;
        this.toggleButton = toggleButton;
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Ref.BooleanRef state = this.state;
                // Flipping before the call means the new value is the one applied: false becomes
                // true, and the password is shown.
                state.element = !state.element;
                EditText editText = this.field;
                // Throws if the constructor was given a null field or button.
                Intrinsics.checkNotNull(editText);
                ImageButton imageButton = this.toggleButton;
                Intrinsics.checkNotNull(imageButton);
                boolean visible = state.element;
                AuthFragment.setPasswordVisible(this.form, editText, imageButton, visible);
                imageButton.requestFocus();
                return;
            default:
                Ref.BooleanRef state2 = this.state;
                state2.element = !state2.element;
                EditText editText2 = this.field;
                Intrinsics.checkNotNull(editText2);
                ImageButton imageButton2 = this.toggleButton;
                Intrinsics.checkNotNull(imageButton2);
                boolean visible2 = state2.element;
                AuthFragment.setPasswordVisible(this.form, editText2, imageButton2, visible2);
                imageButton2.requestFocus();
                return;
        }
    }
}
