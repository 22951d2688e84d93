/*
 * Rebuilds the filter view after every edit of the search text by passing all captured views,
 * holders, the option list and the selection to b_2.n0. Only afterTextChanged does any work, so n0
 * runs once per edit, after the Editable already holds the new text. Unlike
 * ClearFilterClickListener, this watcher does not clear the selection, so choices made before
 * typing are passed on to n0.
 */
package app.catalog3;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Ref;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import io.lift.app.nativeui.tv.browse.NativeTvFilterFlowLayout;

public final class FilterTextWatcher implements TextWatcher {
    public final View anchorView;
    public final Button resetButton;
    public final boolean hasSearchField;
    public final EditText searchInput;
    public final t_2 optionsRef;
    public final List options;
    public final NativeTvFilterFlowLayout flowLayout;
    public final t_2 listenerRef;
    public final AppCompatActivity activity;
    public final TextView emptyText;
    public final Button applyButton;
    public final Set selected;

    public FilterTextWatcher(View view, Button button, Button button2, EditText editText, TextView textView, t_2 ref, t_2 ref2, NativeTvFilterFlowLayout nativeTvFilterFlowLayout, AppCompatActivity hostActivity, List list, Set set, boolean z) {
        this.hasSearchField = z;
        this.searchInput = editText;
        this.optionsRef = ref;
        this.options = list;
        this.flowLayout = nativeTvFilterFlowLayout;
        this.listenerRef = ref2;
        this.activity = hostActivity;
        this.selected = set;
        this.emptyText = textView;
        this.applyButton = button2;
        this.anchorView = view;
        this.resetButton = button;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The Editable argument is not used; n0 receives searchInput itself.
        android.support.v4.media.session.b_2.n0(this.anchorView, this.resetButton, this.applyButton, this.searchInput, this.emptyText, this.optionsRef, this.listenerRef, this.flowLayout, this.activity, this.options, this.selected, this.hasSearchField);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
