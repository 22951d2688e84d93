/*
 * Holds the four views of a stepper control: the root layout, the minus button, the value text and
 * the plus button. Equality compares all four with Intrinsics.areEqual, and toString prints each
 * one.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StepperViews {
    public final LinearLayout root;
    public final Button minus;
    public final TextView value;
    public final Button plus;

    public StepperViews(LinearLayout linearLayout, Button button, TextView textView, Button button2) {
        this.root = linearLayout;
        this.minus = button;
        this.value = textView;
        this.plus = button2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StepperViews)) {
            return false;
        }
        StepperViews stepperViews = (StepperViews) obj;
        if (!Intrinsics.areEqual(this.root, stepperViews.root) || !Intrinsics.areEqual(this.minus, stepperViews.minus) || !Intrinsics.areEqual(this.value, stepperViews.value) || !Intrinsics.areEqual(this.plus, stepperViews.plus)) {
            return false;
        }
        return true;
    }

    /**
     * The hash chains the four fields with factor 31, in the same order as equals. Each field is
     * dereferenced, so all four must be non-null here even though the constructor does not check
     * them.
     */
    public final int hashCode() {
        int hashCode = this.root.hashCode() * 31;
        int hashCode2 = (this.minus.hashCode() + hashCode) * 31;
        int hashCode3 = (this.value.hashCode() + hashCode2) * 31;
        return this.plus.hashCode() + hashCode3;
    }

    public final String toString() {
        return "StepperViews(root=" + this.root + ", minus=" + this.minus + ", value=" + this.value + ", plus=" + this.plus + ")";
    }
}
