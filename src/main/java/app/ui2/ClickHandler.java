/*
 * Click listener whose integer kind picks the action on its catalog screen. Kind 1 opens a choice
 * dialog of five sort options. Kind 0 asks the screen for facets. Any other kind runs the screen's
 * page-request callback if one is set.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import app.catalog.SearchParams;
import app.helpers.ChoiceDialogs;
import io.lift.app.mobile.MobileMainActivity;

public final class ClickHandler
implements View.OnClickListener {
    /**
     * Fixed at construction; selects one of the three branches in onClick.
     */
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
                Function0 pageRequest = this.owner.pageRequest;
                // The callback is optional; with none set, the click does nothing.
                if (pageRequest != null) {
                    pageRequest.invoke();
                }
                return;
            }
            case 1: {
                CatalogScreen catalogScreen = this.owner;
                SearchParams selected = catalogScreen.sortOrder;
                SelectionHandler selectionHandler = new SelectionHandler(catalogScreen, 1);
                MobileMainActivity activity = catalogScreen.activity;
                // Fails fast if the screen has no sort order, before any dialog option is built.
                Intrinsics.checkNotNullParameter(selected, "selected");
                // The five (value, label) pairs are shown in this fixed order. The current
                // sortOrder is passed in as the preselected value, and a SelectionHandler of kind
                // 1 bound to the same screen is the callback.
                Pair[] options = new Pair[5];
                options[0] = new Pair(SearchParams.POPULAR, "\u041f\u043e \u043f\u043e\u043f\u0443\u043b\u044f\u0440\u043d\u043e\u0441\u0442\u0438");
                options[1] = new Pair(SearchParams.UPDATED, "\u041f\u043e \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044e");
                options[2] = new Pair(SearchParams.RELEASE, "\u041f\u043e \u0434\u0430\u0442\u0435 \u0432\u044b\u0445\u043e\u0434\u0430");
                options[3] = new Pair(SearchParams.KP, "\u041f\u043e \u041a\u0438\u043d\u043e\u041f\u043e\u0438\u0441\u043a");
                options[4] = new Pair(SearchParams.IMDB, "\u041f\u043e IMDb");
                ChoiceDialogs.showChoice(activity, selected, CollectionsKt.listOf(options), selectionHandler);
                return;
            }
            // Kind 0 falls out of the switch to the facet request below.
            case 0:
        }
        this.owner.requestFacets();
    }
}
