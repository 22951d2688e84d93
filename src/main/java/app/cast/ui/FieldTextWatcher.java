/*
 * Forwards every text edit in one input field to PlayerOverlay.onFieldChanged, along with the
 * container, field index and key list fixed at construction; the before and after callbacks do
 * nothing.
 */
package app.cast.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import java.util.List;

public final class FieldTextWatcher implements TextWatcher {
    public final PlayerOverlay owner;
    public final LinearLayout container;
    public final int fieldIndex;
    /**
     * Passed through unchanged on every edit, so the owner sees the same list instance each time.
     */
    public final List keys;

    public FieldTextWatcher(PlayerOverlay owner, LinearLayout container, int fieldIndex, List keys) {
        this.owner = owner;
        this.container = container;
        this.fieldIndex = fieldIndex;
        this.keys = keys;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String str;
        if (s != null) {
            str = s.toString();
        } else {
            str = null;
        }
        // Null text is turned into an empty string, so onFieldChanged is never given null.
        if (str == null) {
            str = "";
        }
        this.owner.onFieldChanged(this.container, this.fieldIndex, this.keys, str);
    }
}
