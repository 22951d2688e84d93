package app.ui2;

import app.catalog.BrowseFilters;
import app.catalog.SearchParams;

/**
 * Callback for CatalogScreen pickers. Kind 0 receives updated BrowseFilters, and any other kind
 * receives a SearchParams sort choice. Both return R3.l.a.
 */
public final class SelectionHandler implements h4.l {
    public final int kind;
    public final CatalogScreen screen;

    public SelectionHandler(CatalogScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override // h4.l
    public final Object a(Object obj) {
        switch (this.kind) {
            case 0:
                BrowseFilters updated = (BrowseFilters) obj;
                i4.i_2.e(updated, "updated");
                CatalogScreen catalogScreen = this.screen;
                catalogScreen.filter = updated;
                catalogScreen.updateLabels();
                BrowseFilters filtersSnapshot = catalogScreen.currentFilter();
                // The previous pendingJob is handed to RefreshDetailsJob before the field is
                // overwritten, so the new job still receives it.
                s4.t0_2 coroutineJob = catalogScreen.pendingJob;
                RefreshDetailsJob job = new RefreshDetailsJob(coroutineJob, catalogScreen, filtersSnapshot, null);
                catalogScreen.pendingJob = s4.B_2.v(catalogScreen.lifecycleOwner, null, null, job, 3);
                // The results reload starts right after the details job is launched and does not
                // wait for it.
                catalogScreen.loadResults(true);
                return R3.l.a;
            default:
                SearchParams selected = (SearchParams) obj;
                i4.i_2.e(selected, "selected");
                CatalogScreen catalogScreen2 = this.screen;
                // This is a reference comparison. Picking the same instance again causes no
                // reload, while a filter update in kind 0 always reloads.
                if (selected != catalogScreen2.sortOrder) {
                    catalogScreen2.sortOrder = selected;
                    catalogScreen2.updateLabels();
                    BrowseFilters filtersSnapshot2 = catalogScreen2.currentFilter();
                    s4.t0_2 coroutineJob2 = catalogScreen2.pendingJob;
                    RefreshDetailsJob job2 = new RefreshDetailsJob(coroutineJob2, catalogScreen2, filtersSnapshot2, null);
                    catalogScreen2.pendingJob = s4.B_2.v(catalogScreen2.lifecycleOwner, null, null, job2, 3);
                    catalogScreen2.loadResults(true);
                }
                return R3.l.a;
        }
    }
}
