/*
 * Keeps a boolean array in step with a multi-choice dialog by writing each check or uncheck at the
 * item's index, so whoever shares the array reads the final choices from it.
 */
package app.nordavio;

import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public MultiChoiceListener(boolean[] zArr) {
        this.checked = zArr;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialog, int i, boolean z) {
        this.checked[i] = z;
    }
}
