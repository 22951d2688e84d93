/*
 * Handles a click on one option button in a choice list, in one of two modes fixed by the
 * constructor that built it. Mode 0 flips the option's flag in a boolean array and refreshes the
 * check marks. Mode 1 stores the option's index in an IntRef, refreshes the selection display and
 * puts focus back on the clicked button. The array or IntRef is held by reference, so the caller
 * sees each change.
 */
package app.settings;

import android.view.View;
import android.widget.Button;

import app.helpers.ChoiceDialogs;

import kotlin.jvm.internal.Ref;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class OptionClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Holds a boolean[] in mode 0 or a Ref.IntRef in mode 1; onClick casts by mode, so the value's
     * type must match the mode.
     */
    public final Serializable value;
    public final int index;
    public final Button button;
    public final ArrayList buttons;
    public final List options;

    public OptionClickListener(Ref.IntRef intRef, int i, Button button, ArrayList arrayList, List list) {
        this.mode = 1;
        this.value = intRef;
        this.index = i;
        this.button = button;
        this.buttons = arrayList;
        this.options = list;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // Multi-choice: toggle the clicked option.
                boolean[] checked = (boolean[]) this.value;
                // XOR with true flips the flag: false becomes true, and a second click turns it
                // back.
                checked[this.index] ^= true;
                ChoiceDialogs.updateChecks(this.buttons, this.button, checked, this.options);
                break;
            }
            default: {
                // Single choice: remember the clicked option.
                Ref.IntRef selected = (Ref.IntRef) this.value;
                selected.element = this.index;
                ArrayList arrayList = this.buttons;
                List list = this.options;
                Button button = this.button;
                ServerDialogs.updateSelection(arrayList, button, selected, list);
                // Focus is requested on the clicked button after the selection display is redrawn.
                button.requestFocus();
                break;
            }
        }
    }

    public OptionClickListener(boolean[] zArr, int i, ArrayList arrayList, Button button, List list) {
        this.mode = 0;
        this.value = zArr;
        this.index = i;
        this.buttons = arrayList;
        this.button = button;
        this.options = list;
    }
}
