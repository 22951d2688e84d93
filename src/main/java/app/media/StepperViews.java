/*
 * Holder for the four views of a stepper row: the row, a value label, and minus and plus views.
 */
package app.media;

import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class StepperViews {
    public final LinearLayout row;
    public final TextView value;
    public final TextView minus;
    public final TextView plus;

    public StepperViews(LinearLayout row, TextView value, TextView minus, TextView plus) {
        this.row = row;
        this.value = value;
        this.minus = minus;
        this.plus = plus;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StepperViews)) {
            return false;
        }
        StepperViews stepper = (StepperViews) other;
        // Views do not override equals, so two holders are equal only when they hold the very same
        // four view objects.
        if (!Intrinsics.areEqual(this.row, stepper.row)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.value, stepper.value)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.minus, stepper.minus)) {
            return false;
        }
        return Intrinsics.areEqual(this.plus, stepper.plus);
    }

    @Override
    public final int hashCode() {
        // The hash uses the views' identity hashes in the order row, value, minus, plus, and needs
        // all four non-null.
        return this.plus.hashCode() + ((this.minus.hashCode() + ((this.value.hashCode() + (this.row.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Stepper(row=" + this.row + ", value=" + this.value + ", minus=" + this.minus + ", plus=" + this.plus + ")";
    }
}
