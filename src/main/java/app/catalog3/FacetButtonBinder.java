/*
 * Callback that receives the catalog facets and binds one facet choice dialog through
 * EditTextFactory.bindFacetDialog: genres for index 0, countries for index 1, excluded countries
 * for any other index. Each case passes the host, the dialog, the shared filter state, four
 * buttons, a title from resources, the facet's option list and the current selection. It also
 * passes an OptionsUpdateAction built on the same filter state. Only the option list, the current
 * selection, the title, the button order and the action's code differ between cases.
 */
package app.catalog3;

import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.catalog.BrowseFilters;
import app.catalog.CatalogFacets;
import app.dialog.EditTextFactory;
import app.media.OptionsUpdateAction;
import app.nativeui.tv.TvDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/** Binds a single metadata facet button (genre / country / exceptCountries) by index. */
public final class FacetButtonBinder implements Function1 {
    /**
     * 0 selects genres, 1 selects countries, and any other value selects excluded countries.
     */
    public final int $r8$classId;
    public final TvDialog $filterPanel;
    public final AppCompatActivity $host;
    /**
     * The Ref is shared with the dialog and the update actions. Its element is read when invoke
     * runs, so the current selection reflects the latest filters and not those at construction.
     */
    public final Ref.ObjectRef<BrowseFilters> $filterState;
    public final Button $primaryButton;
    public final Button $secondaryButton;
    public final Button $tertiaryButton;
    public final Button $resetButton;

    public FacetButtonBinder(int i, TvDialog tvDialog, Button button, Button button2, Button button3, Button button4, Ref.ObjectRef<BrowseFilters> objectRef, AppCompatActivity hostActivity) {
        this.$r8$classId = i;
        this.$host = hostActivity;
        this.$filterState = objectRef;
        this.$primaryButton = button;
        this.$filterPanel = tvDialog;
        this.$secondaryButton = button2;
        this.$tertiaryButton = button3;
        this.$resetButton = button4;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.$r8$classId) {
            case 0:
                CatalogFacets it = (CatalogFacets) obj;
                Intrinsics.checkNotNullParameter(it, "facets");
                // primaryButton takes the second, third or fourth button slot in cases 0, 1 and 2
                // respectively, while secondary stays first and the others keep their relative
                // order. primaryButton is also passed again after the current selection.
                EditTextFactory.bindFacetDialog(this.$host, this.$filterPanel, this.$filterState, this.$secondaryButton, this.$primaryButton, this.$tertiaryButton, this.$resetButton, this.$host.getString(2131820844), it.genres, this.$filterState.element.genres, this.$primaryButton, true, new OptionsUpdateAction(this.$filterState, 10));
                return unit;
            case 1:
                CatalogFacets it2 = (CatalogFacets) obj;
                Intrinsics.checkNotNullParameter(it2, "facets");
                EditTextFactory.bindFacetDialog(this.$host, this.$filterPanel, this.$filterState, this.$secondaryButton, this.$tertiaryButton, this.$primaryButton, this.$resetButton, this.$host.getString(2131820838), it2.countries, this.$filterState.element.countries, this.$primaryButton, true, new OptionsUpdateAction(this.$filterState, 12));
                return unit;
            default:
                CatalogFacets it3 = (CatalogFacets) obj;
                Intrinsics.checkNotNullParameter(it3, "facets");
                // This case offers the same countries list as case 1, but its current selection is
                // read from exceptCountries instead of countries.
                EditTextFactory.bindFacetDialog(this.$host, this.$filterPanel, this.$filterState, this.$secondaryButton, this.$tertiaryButton, this.$resetButton, this.$primaryButton, this.$host.getString(2131820840), it3.countries, this.$filterState.element.exceptCountries, this.$primaryButton, true, new OptionsUpdateAction(this.$filterState, 11));
                return unit;
        }
    }
}
