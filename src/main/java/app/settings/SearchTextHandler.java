/*
 * Callback that null-checks the text it receives and otherwise ignores it. It posts a
 * FieldFocusAction for the stored index to the search field's queue, so the focus move happens
 * after the current event finishes.
 */
package app.settings;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.nativeui.tv.TvDialog;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SearchTextHandler implements Function1 {
    public final EditText searchField; public final TvDialog dialog; public final int index; public final CheckBox checkBox; public final List inputs; public final Button button;

    public SearchTextHandler(EditText searchField, TvDialog dialog, int index, CheckBox checkBox, List inputs, Button button) {
        this.searchField = searchField; this.dialog = dialog; this.index = index; this.checkBox = checkBox; this.inputs = inputs; this.button = button;
    }

    @Override
    public final Object invoke(Object it) {
        // The cast throws ClassCastException for a non-String argument.
        Intrinsics.checkNotNullParameter((String) it, "it");
        TvDialog dialog = this.dialog; CheckBox checkBox = this.checkBox; List inputs = this.inputs; Button button = this.button;
        int index = this.index;
        // Each call posts a new action, so several quick calls queue several focus moves.
        Runnable action = new FieldFocusAction(dialog, index, checkBox, inputs, button);
        searchField.post(action);
        return Unit.INSTANCE;
    }
}
