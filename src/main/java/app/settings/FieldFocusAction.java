package app.settings;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.nativeui.tv.TvDialog;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Posted focus move of the server form dialog (kind 0 of PostedAction): after a field's input is
 * done, focus goes on to the next control, unless the dialog was dismissed before the post ran.
 */
public final class FieldFocusAction implements Runnable {
    public final TvDialog dialog; public final int index; public final CheckBox checkBox; public final List fields; public final Button button;

    public FieldFocusAction(TvDialog dialog, int index, CheckBox checkBox, List fields, Button button) {
        this.dialog = dialog; this.index = index; this.checkBox = checkBox; this.fields = fields; this.button = button;
    }

    @Override
    public final void run() {
        if (dialog.isShowing()) {
            View next;
            // Index 1 moves focus to the checkbox. Otherwise focus goes to the field at index + 1,
            // or to the button past the end.
            if (index == 1) {
                next = checkBox;
            } else {
                next = (EditText) CollectionsKt.getOrNull(fields, index + 1);
                if (next == null) next = button;
            }
            next.requestFocus();
        }
    }
}
