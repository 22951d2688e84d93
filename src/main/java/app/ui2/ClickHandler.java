package app.ui2;

import android.view.View;

import app.catalog.SortMode;
import app.helpers.ChoiceDialogs;
import io.lift.app.mobile.MobileMainActivity;

/**
 * Kind 0 requests facets and kind 1 opens the sort choice. Any other kind runs pageRequest if one
 * is set.
 */
public final class ClickHandler
implements View.OnClickListener {
    public final int kind;
    public final CatalogScreen owner;

    public ClickHandler(CatalogScreen catalogScreen, int kind) {
        this.kind = kind;
        this.owner = catalogScreen;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                h4.a_2 pageRequest = this.owner.pageRequest;
                // With no pageRequest set, the click does nothing.
                if (pageRequest != null) {
                    pageRequest.b();
                }
                return;
            }
            case 1: {
                CatalogScreen catalogScreen = this.owner;
                SortMode selected = catalogScreen.sortOrder;
                SelectionHandler selectionHandler = new SelectionHandler(catalogScreen, 1);
                MobileMainActivity activity = catalogScreen.activity;
                // The current sortOrder is passed as the selected option.
                i4.i_2.e(selected, "selected");
                // The array order is the order the options are passed to the choice dialog. Adding
                // a SortMode means growing the array too.
                R3.e_2[] options = new R3.e_2[5];
                options[0] = new R3.e_2(SortMode.POPULAR, "\u041f\u043e \u043f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u043e\u0441\u0442\u0438");
                options[1] = new R3.e_2(SortMode.UPDATED, "\u041f\u043e \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044e");
                options[2] = new R3.e_2(SortMode.RELEASE, "\u041f\u043e \u0434\u0430\u0442\u0435 \u0432\u044b\u0445\u043e\u0434\u0430");
                options[3] = new R3.e_2(SortMode.KP, "\u041f\u043e \u041a\u0438\u043d\u043e\u041f\u043e\u0438\u0441\u043a");
                options[4] = new R3.e_2(SortMode.IMDB, "\u041f\u043e IMDb");
                ChoiceDialogs.showChoice(activity, selected, S3.n_2.x0(options), selectionHandler);
                return;
            }
            case 0:
        }
        this.owner.requestFacets();
    }
}
