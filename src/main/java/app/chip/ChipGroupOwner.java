/*
 * Holds a ChipGroup reference behind the j_2 interface and adds no behaviour.
 */
package app.chip;

import com.google.android.material.chip.ChipGroup;

import H2.j_2;

public final class ChipGroupOwner implements j_2 {
    public final ChipGroup chipGroup;

    public ChipGroupOwner(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }
}
