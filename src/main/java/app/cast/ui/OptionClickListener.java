/*
 * Click handler whose kind decides what target is and what receives the stored index. Kind 0
 * selects an option on a PlayerOverlay, 1 invokes a Function1 callback with the index, 2 selects a
 * tab on a TabScrollView, and any other kind treats target as an ItemSelection. kind and the type
 * of target must agree, or the cast fails with ClassCastException.
 */
package app.cast.ui;

import android.view.View;

import io.lift.app.cast.DlnaCastActivity;

import app.ui2.TabScrollView;

import picker.ItemSelection;
import picker.PlayerController;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int index;

    /**
     * The first argument is the index and the second is the kind, the reverse of the field order.
     */
    public OptionClickListener(int i, int i8, Object obj) {
        this.kind = i8;
        this.target = obj;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((PlayerOverlay) obj).selectOption(i);
                return;
            case 1:
                int i8 = DlnaCastActivity.NO_SEASON_FLAG;
                Integer valueOf = Integer.valueOf(i);
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) obj;
                callback.invoke(valueOf);
                return;
            case 2:
                ((TabScrollView) obj).selectTab(i);
                return;
            default:
                ItemSelection itemSelection = (ItemSelection) obj;
                int i9 = itemSelection.selected;
                PlayerController playerController = itemSelection.controller;
                // Clicking the item that is already selected skips select, but the dialog is
                // dismissed either way.
                if (i != i9) {
                    // index is used directly as a position in items, so it must lie within that
                    // array.
                    PlayerController.select(playerController, itemSelection.items[i]);
                }
                playerController.dialog.dismiss();
                return;
        }
    }
}
