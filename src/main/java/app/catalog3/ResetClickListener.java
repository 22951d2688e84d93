/*
 * Click handler that edits the BrowseFilters kept in a shared Ref and then refreshes the dialog's
 * four buttons. The action code is fixed at construction and picks one of five behaviours: reset
 * one of three ranges, open a multi-select quality dialog, or reset all filters. Each reset writes
 * a modified copy back into the holder before calling EditTextFactory.applyFilterChange, so the
 * refresh sees the new value.
 */
package app.catalog3;

import kotlin.jvm.internal.Ref;

import kotlin.collections.CollectionsKt;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.media.OptionsUpdateAction;
import app.catalog.BrowseFilters;
import app.dialog.EditTextFactory;
import app.nativeui.tv.TvDialog;

public final class ResetClickListener implements View.OnClickListener {
    public final Button firstButton;
    public final androidx.appcompat.app.AppCompatActivity context;
    public final Ref.ObjectRef filterHolder;
    public final TvDialog host;
    public final int action;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;

    /**
     * This constructor always sets action 3, which makes the click open the quality picker.
     */
    public ResetClickListener(TvDialog host, Button button, Button b1, Button b2, Button b3, Ref.ObjectRef ref, androidx.appcompat.app.AppCompatActivity context) {
        super();
        this.action = 3;
        this.context = context;
        this.filterHolder = ref;
        this.firstButton = button;
        this.host = host;
        this.secondButton = b1;
        this.thirdButton = b2;
        this.fourthButton = b3;
    }

    public ResetClickListener(int box, TvDialog dialog, Button b, Button b1, Button b2, Button b3, Ref.ObjectRef ref1, androidx.appcompat.app.AppCompatActivity ref2) {
        this.action = box;
        this.filterHolder = ref1;
        this.host = dialog;
        this.firstButton = b;
        this.context = ref2;
        this.secondButton = b1;
        this.thirdButton = b2;
        this.fourthButton = b3;
    }

    // 0-2 reset one range, 3 opens the quality picker, anything else resets all filters.
    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                // In the copy's last argument, set bits keep the current field and clear bits take
                // the passed value. 8188 leaves bits 0 and 1 clear, so only the first two fields,
                // kpMin and kpMax, become 0 and 10.
                this.filterHolder.element = BrowseFilters.copy((BrowseFilters) this.filterHolder.element, 0.0, 10.0, 0.0, 0.0, 0, 0, null, null, null, null, null, false, null, 8188);
                EditTextFactory.applyFilterChange(this.host, this.firstButton, this.secondButton, this.thirdButton, this.fourthButton, this.filterHolder, this.context);
                break;
            }
            case 1: {
                // 8179 leaves bits 2 and 3 clear, so only imdbMin and imdbMax change, to 0 and 10.
                this.filterHolder.element = BrowseFilters.copy((BrowseFilters) this.filterHolder.element, 0.0, 0.0, 0.0, 10.0, 0, 0, null, null, null, null, null, false, null, 8179);
                EditTextFactory.applyFilterChange(this.host, this.firstButton, this.secondButton, this.thirdButton, this.fourthButton, this.filterHolder, this.context);
                break;
            }
            case 2: {
                // 8143 leaves bits 4 and 5 clear, so only yearFrom and yearTo change, to 1895 and
                // 2030. The return here has the same effect as the break in the other cases.
                this.filterHolder.element = BrowseFilters.copy((BrowseFilters) this.filterHolder.element, 0.0, 0.0, 0.0, 0.0, 1895, 2030, null, null, null, null, null, false, null, 8143);
                EditTextFactory.applyFilterChange(this.host, this.firstButton, this.secondButton, this.thirdButton, this.fourthButton, this.filterHolder, this.context);
                return;
            }
            case 3: {
                androidx.appcompat.app.AppCompatActivity context = this.context;
                // The dialog title comes from a string resource.
                String title = context.getString(2131820855);
                List options = CollectionsKt.listOf(new String[]{"TS", "SD", "HD", "FHD", "4K"});
                Ref.ObjectRef hold = this.filterHolder;
                Iterable qualities = ((BrowseFilters) hold.element).qualities;
                // Stored qualities are lower-case keys. They are upper-cased with Locale.ROOT to
                // match the option labels, so "fhd" becomes "FHD".
                ArrayList selected = new ArrayList(CollectionsKt.collectionSizeOrDefault(qualities, 10));
                for (Object quality : qualities) {
                    selected.add(((String) quality).toUpperCase(Locale.ROOT));
                }
                // The selection callback is built on the same holder that is passed to the dialog.
                OptionsUpdateAction onSelected = new OptionsUpdateAction(hold, 9);
                EditTextFactory.showOptionDialog(context, this.host, hold, this.firstButton, this.secondButton, this.thirdButton, this.fourthButton, title, options, selected, this.firstButton, false, onSelected);
                return;
            }
            default: {
                Ref.ObjectRef hold = this.filterHolder;
                BrowseFilters expr = (BrowseFilters) this.filterHolder.element;
                List arr = CollectionsKt.emptyList();
                // 6208 sets only bits 6, 11 and 12, so categories, popular and sort are kept.
                // Ratings go back to 0 to 10, years to 1895 to 2030, and qualities, genres,
                // countries and exceptCountries become empty.
                hold.element = BrowseFilters.copy(expr, 0.0, 10.0, 0.0, 10.0, 1895, 2030, null, arr, arr, arr, arr, false, null, 6208);
                EditTextFactory.applyFilterChange(this.host, this.firstButton, this.secondButton, this.thirdButton, this.fourthButton, this.filterHolder, this.context);
                break;
            }
        }
    }
}
