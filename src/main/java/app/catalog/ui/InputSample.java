package app.catalog.ui;

import android.view.View;
import android.widget.TextView;

/**
 * One choice row of the TV dialogs (DialogHelper.addOption): the row view and the text view that
 * shows its check mark. The section dialogs read them as row and check.
 */
public final class InputSample {
    public final View root;
    public final TextView radio;
    public final View row;
    public final TextView check;

    public InputSample(View root, TextView radio) {
        this.root = root;
        this.radio = radio;
        this.row = root;
        this.check = radio;
    }
}
