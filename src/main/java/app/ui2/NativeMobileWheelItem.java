/*
 * Value holder for one wheel entry: a required label and an optional end icon resource id.
 * Equality, hash code and text form are all built from both fields.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

public final class NativeMobileWheelItem {
    public final CharSequence label;
    public final Integer endIconRes;

    public NativeMobileWheelItem(CharSequence label, Integer endIconRes) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.label = label;
        this.endIconRes = endIconRes;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NativeMobileWheelItem)) {
            return false;
        }
        NativeMobileWheelItem other = (NativeMobileWheelItem) o;
        CharSequence otherLabel = other.label;
        // Labels compare with equals on the CharSequence itself, so a String and another
        // CharSequence type holding the same text are not necessarily equal.
        if (!Intrinsics.areEqual(this.label, otherLabel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.endIconRes, other.endIconRes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier combination and counts a missing icon as 0. For example, a
        // label hash of 5 with no icon gives 155.
        int result = this.label.hashCode() * 31;
        Integer endIcon = this.endIconRes;
        return result + (endIcon == null ? 0 : endIcon.hashCode());
    }

    @Override
    public final String toString() {
        return "NativeMobileWheelItem(label=" + this.label + ", endIconRes=" + this.endIconRes + ")";
    }
}
