/*
 * Clears every selected key and re-renders the option list for the current search text.
 * SeasonPickerOpener attaches it to the dialog's reset chip.
 */
package app.ui2;

import kotlin.Unit;

import android.text.Editable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import io.lift.app.mobile.MobileMainActivity;

import java.util.List;
import java.util.Set;

public final class SearchQueryTask implements Function0 {
    public final Set selected;
    public final EditText searchField;
    public final LinearLayout listContainer;
    public final List seasons;
    public final TextView hintView;
    public final MobileMainActivity activity;
    public final NativeMobileTheme state;

    public SearchQueryTask(
            EditText searchField,
            LinearLayout listContainer,
            TextView hintView,
            MobileMainActivity activity,
            List seasons,
            Set selected,
            NativeMobileTheme state
    ) {
        this.selected = selected;
        this.searchField = searchField;
        this.listContainer = listContainer;
        this.seasons = seasons;
        this.hintView = hintView;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Cleared before rendering so every row is drawn unselected. The same Set is shared with
        // the picker's text watcher and its done action, so they see the cleared state too.
        selected.clear();
        Editable text = searchField.getText();
        // The search text is kept, so after a reset the list stays filtered by it. A null Editable
        // is treated as an empty query.
        String query = text != null ? text.toString() : null;
        ViewFactory.renderFilteredOptions(
                searchField,
                listContainer,
                hintView,
                activity,
                query == null ? "" : query,
                seasons,
                selected,
                state
        );
        return Unit.INSTANCE;
    }
}
