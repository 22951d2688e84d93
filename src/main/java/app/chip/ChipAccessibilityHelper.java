/*
 * Tells the accessibility framework about a chip's two touch targets: virtual view 0 for the chip
 * body and virtual view 1 for its close icon. The close icon is listed only when it exists and can
 * be clicked. Node setup gives the close icon a spoken label, its own bounds and a click action,
 * and gives the body an empty description.
 */
package app.chip;

import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import H2.f_2;

import T.b_2;

public final class ChipAccessibilityHelper extends b_2 {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    // Virtual view 0 is the chip body, 1 is the close icon when it is clickable.
    @Override
    public final void l(ArrayList virtualViewIds) {
        virtualViewIds.add(0);
        Chip chip = this.chip;
        // Id 1 is added only if c() holds, the drawable m exists with its S flag set, and p is
        // non-null; otherwise only the body is exposed.
        if(chip.c()) {
            f_2 drawable = chip.m;
            if(drawable != null && drawable.S && chip.p != null) {
                virtualViewIds.add(1);
            }
        }
    }

    @Override
    public final void o(int virtualViewId, O.g info) {
        AccessibilityNodeInfo node = info.a;
        Chip chip = this.chip;
        if(virtualViewId == 1) {
            CharSequence closeIconDescription = chip.getCloseIconContentDescription();
            if(closeIconDescription != null) {
                node.setContentDescription(closeIconDescription);
            }
            else {
                CharSequence text = chip.getText();
                text = TextUtils.isEmpty(text) ? "" : text;
                node.setContentDescription(chip.getContext().getString(0x7F1100B8, new Object[]{text}).trim());
            }
            node.setBoundsInParent(Chip.a(chip));
            info.b(O.e_2.e);
            node.setEnabled(chip.isEnabled());
            return;
        }
        // Any id other than 1, including the body's 0, gets an empty description and the fixed
        // bounds in Chip.F.
        node.setContentDescription("");
        node.setBoundsInParent(Chip.F);
    }
}
