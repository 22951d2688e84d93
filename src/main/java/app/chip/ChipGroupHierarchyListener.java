/*
 * Keeps a ChipGroup's SelectionState in step with the chips that are added to it or removed from
 * it. An added chip is given an id if it has none and is stored in the callbacks map under that
 * id. If it is already checked, it is marked as checked, and it then gets an internal
 * checked-change listener that wraps the same SelectionState. A removed chip has that listener
 * cleared and its id dropped from both the map and the checked set. Every event, whether or not
 * the child is a chip, is then passed to the optional delegate.
 */
package app.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.HashMap;
import java.util.HashSet;

import app.compat.MultiTypeHolder;

import sqlite.SelectionState;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;
    /**
     * delegate may be null; when it is set, it receives every add and remove event after the chip
     * bookkeeping has run.
     */
    public ViewGroup.OnHierarchyChangeListener delegate;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    // Registers chips added to the group before passing the event on.
    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if(parent == chipGroup && (child instanceof Chip)) {
            // -1 is View.NO_ID. The state is keyed by id, so chips without ids would all share the
            // key -1 and overwrite each other in the map.
            if(child.getId() == -1) {
                child.setId(View.generateViewId());
            }
            Chip chip = (Chip)child;
            SelectionState selectionState = chipGroup.p;
            ((HashMap)selectionState.callbacks).put(chip.getId(), chip);
            // A chip that is already checked is recorded before its listener is attached, so its
            // initial state is not missed.
            if(chip.isChecked()) {
                selectionState.checkChip(chip);
            }
            MultiTypeHolder checkedListener = new MultiTypeHolder(20, selectionState);
            chip.setInternalOnCheckedChangeListener(checkedListener);
        }
        ViewGroup.OnHierarchyChangeListener delegate = this.delegate;
        if(delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
    }

    // Unregisters chips removed from the group before passing the event on.
    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if(parent == chipGroup && (child instanceof Chip)) {
            Chip chip = (Chip)child;
            SelectionState selectionState = chipGroup.p;
            // getClass() here throws a NullPointerException if the group has no SelectionState.
            selectionState.getClass();
            // The listener is cleared first, so later toggles of the detached chip no longer reach
            // the group's state.
            chip.setInternalOnCheckedChangeListener(null);
            ((HashMap)selectionState.callbacks).remove(chip.getId());
            ((HashSet)selectionState.checkedIds).remove(chip.getId());
        }
        ViewGroup.OnHierarchyChangeListener delegate = this.delegate;
        if(delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }
}
