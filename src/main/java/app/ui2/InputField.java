/*
 * Immutable pair of a container layout and its text input, compared by value over both views.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.widget.EditText;
import android.widget.LinearLayout;

public final class InputField {
    public final LinearLayout root;
    public final EditText input;

    public InputField(LinearLayout linearLayout, EditText editText) {
        this.root = linearLayout;
        this.input = editText;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof InputField)) {
            return false;
        }
        InputField other = (InputField) object;
        if (!Intrinsics.areEqual(this.root, other.root)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.input, other.input)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the two hashes as 31 * root + input; for example, root 2 and input 5 give 67. This
     * matches equals, which compares the same two fields.
     */
    @Override
    public final int hashCode() {
        int hash = this.root.hashCode() * 31;
        return this.input.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "Field(root=" + this.root + ", input=" + this.input + ")";
    }
}
