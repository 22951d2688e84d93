/*
 * Clears the filter selection on a click, then rebuilds the filter view by passing every captured
 * view, holder, the option list and the selection to b_2.n0, and finally puts focus on
 * resetButton. The selection set is cleared in place, so any other holder of the same Set instance
 * sees it empty too. FilterTextWatcher passes the same kinds of values to n0 after each edit of
 * the search text.
 */
package app.catalog3;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Ref;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import io.lift.app.nativeui.tv.browse.NativeTvFilterFlowLayout;

public final class ClearFilterClickListener implements View.OnClickListener {
    public final Set selected;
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
    public final View anchorView;

    public ClearFilterClickListener(View view, Button button, Button button2, EditText editText, TextView textView, t_2 ref, t_2 ref2, NativeTvFilterFlowLayout nativeTvFilterFlowLayout, AppCompatActivity hostActivity, List list, Set set, boolean z) {
        this.selected = set;
        this.resetButton = button;
        this.hasSearchField = z;
        this.searchInput = editText;
        this.optionsRef = ref;
        this.options = list;
        this.flowLayout = nativeTvFilterFlowLayout;
        this.listenerRef = ref2;
        this.activity = hostActivity;
        this.emptyText = textView;
        this.applyButton = button2;
        this.anchorView = view;
    }

    @Override
    public final void onClick(View view) {
        // Cleared before n0 runs, so n0 receives an empty selection.
        this.selected.clear();
        android.support.v4.media.session.b_2.n0(this.anchorView, this.applyButton, this.resetButton, this.searchInput, this.emptyText, this.optionsRef, this.listenerRef, this.flowLayout, this.activity, this.options, this.selected, this.hasSearchField);
        // Focus is requested only after n0 has returned, so it applies to the view state that n0
        // leaves behind.
        this.resetButton.requestFocus();
    }
}
