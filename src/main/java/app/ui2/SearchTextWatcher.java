/*
 * Text watcher for a search box that rebuilds the option list on every text change by calling
 * ViewFactory.renderFilteredOptions with the views, activity, options, selected codes and theme
 * captured at construction. Only onTextChanged does any work; the before and after callbacks are
 * empty.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.lift.app.mobile.MobileMainActivity;

import java.util.List;
import java.util.Set;

public final class SearchTextWatcher implements TextWatcher {
    public final LinearLayout container;
    public final List options;
    public final TextView countView;
    public final Set<String> selected;
    public final MobileMainActivity activity;
    public final NativeMobileTheme pickerColors;
    public final EditText searchInput;

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public SearchTextWatcher(EditText editText, LinearLayout linearLayout, TextView textView, MobileMainActivity mobileMainActivity, List list, Set<String> set, NativeMobileTheme pickerColors) {
        this.container = linearLayout;
        this.options = list;
        this.countView = textView;
        this.selected = set;
        this.activity = mobileMainActivity;
        this.pickerColors = pickerColors;
        this.searchInput = editText;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // A null sequence becomes the empty string, which every label contains, so the full list
        // is shown.
        String valueOf = charSequence != null ? charSequence.toString() : null;
        String str = valueOf == null ? "" : valueOf;
        LinearLayout linearLayout = this.container;
        EditText editText = this.searchInput;
        // The search input is passed along so that row clicks inside the list can read its current
        // text when they re-render.
        ViewFactory.renderFilteredOptions(editText, linearLayout, this.countView, this.activity, str, this.options, this.selected, this.pickerColors);
    }
}
