/*
 * Handles a click on one row of a choice list. In multi-select mode it edits the shared selected
 * set in place and refreshes the rows through ChoiceDialogs.updateSelection, leaving the dialog
 * open. In single-select mode it dismisses the dialog and passes PlayerUtils.selectionOf(position)
 * to callback.
 */
package app.nordavio;

import android.app.Dialog;
import android.view.View;

import app.helpers.ChoiceDialogs;

import app.player.PlayerUtils;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionClickListener implements View.OnClickListener {
    public final boolean multiSelect;
    public final int position;
    public final Set selected;
    public final Dialog dialog;
    public final kotlin.jvm.functions.Function1 callback;
    public final ArrayList items;
    public final ArrayList labels;

    public SelectionClickListener(boolean multiSelect, int position, Set selected, Dialog dialog, kotlin.jvm.functions.Function1 callback, ArrayList items, ArrayList labels) {
        this.multiSelect = multiSelect;
        this.position = position;
        this.selected = selected;
        this.dialog = dialog;
        this.callback = callback;
        this.items = items;
        this.labels = labels;
    }

    @Override
    public final void onClick(View view) {
        boolean multi = this.multiSelect;
        int pos = this.position;
        
        if (multi) {
            Set<Integer> sel = this.selected;
            // Row 0 clears every selection instead of toggling itself.
            if (pos == 0) {
                sel.clear();
            } else {
                // add returns false when pos is already present, so a repeated click removes it.
                // Example: clicking row 3 with {3, 5} leaves {5}; clicking it again gives {3, 5}.
                if (!sel.add(pos)) {
                    sel.remove((Object) pos);
                }
            }
            ChoiceDialogs.updateSelection(this.items, multi, sel, this.labels);
        } else {
            this.dialog.dismiss();
            Set result = PlayerUtils.selectionOf(pos);
            this.callback.invoke(result);
        }
    }
}
