/*
 * Reacts to a checkbox toggle by passing every captured view, the dialog, the display metrics and
 * the density to ServerDialogs.updateFieldVisibility, which rebuilds the field layout. The new
 * checked value itself is never read here.
 */
package app.settings;

import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.nativeui.tv.TvDialog;

import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    /**
     * Every reference is fixed at construction, so each toggle always re-renders the same dialog
     * instance and views this handler was built with.
     */
    public final EditText titleField; public final CheckBox checkBox; public final EditText seasonField; public final Button saveButton; public final EditText nameField; public final EditText episodeField; public final Button addButton; public final Button cancelButton; public final ScrollView scrollView; public final TvDialog dialog; public final LinearLayout container; public final DisplayMetrics metrics; public final float density;

    public CheckedChangeHandler(EditText titleField, CheckBox checkBox, EditText seasonField, Button saveButton, EditText nameField, EditText episodeField, Button addButton, Button cancelButton, ScrollView scrollView, TvDialog dialog, LinearLayout container, DisplayMetrics metrics, float density) {
        this.titleField = titleField; this.checkBox = checkBox; this.seasonField = seasonField; this.saveButton = saveButton; this.nameField = nameField; this.episodeField = episodeField; this.addButton = addButton; this.cancelButton = cancelButton; this.scrollView = scrollView; this.dialog = dialog; this.container = container; this.metrics = metrics; this.density = density;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The toggled button is only null-checked. Nothing below depends on which button fired or
        // on the checked argument.
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        ServerDialogs.updateFieldVisibility(titleField, checkBox, seasonField, saveButton, nameField, episodeField, addButton, cancelButton, scrollView, dialog, container, metrics, density);
    }
}
