/*
 * Holds one selectable option row: its container layout, the title view, and the unchanged title
 * text. Equality, hashing and toString cover all three fields, as in a value class. baseTitle is
 * null-checked on construction.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class OptionRow {
    public final String baseTitle;
    public final LinearLayout container;
    public final TextView title;

    public OptionRow(LinearLayout linearLayout, TextView textView, String str) {
        Intrinsics.checkNotNullParameter(str, "baseTitle");
        this.container = linearLayout;
        this.title = textView;
        this.baseTitle = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OptionRow)) {
            return false;
        }
        OptionRow optionRow = (OptionRow) obj;
        if (!Intrinsics.areEqual(this.container, optionRow.container) || !Intrinsics.areEqual(this.title, optionRow.title) || !Intrinsics.areEqual(this.baseTitle, optionRow.baseTitle)) {
            return false;
        }
        return true;
    }

    /**
     * The hash is (container*31 + title)*31 + baseTitle. It dereferences container and title
     * directly, so both must be non-null before a row goes into a hashed collection.
     */
    public final int hashCode() {
        int hashCode = this.container.hashCode() * 31;
        return this.baseTitle.hashCode() + ((this.title.hashCode() + hashCode) * 31);
    }

    public final String toString() {
        return "OptionRow(container=" + this.container + ", title=" + this.title + ", baseTitle=" + this.baseTitle + ")";
    }
}
