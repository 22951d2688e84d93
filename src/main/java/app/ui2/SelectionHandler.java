/*
 * Applies a choice made in a CatalogScreen picker. Kind 0 receives new BrowseFilters, and any
 * other kind receives a SearchParams sort order. When applied, both store the choice, refresh the
 * labels, launch a RefreshDetailsJob with the previous background job and a filter snapshot, then
 * reload results.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import app.catalog.BrowseFilters;
import app.catalog.SearchParams;

public final class SelectionHandler implements Function1 {
    public final int kind;
    public final CatalogScreen screen;

    public SelectionHandler(CatalogScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                BrowseFilters updated = (BrowseFilters) obj;
                // A null argument throws at once, before the screen changes.
                Intrinsics.checkNotNullParameter(updated, "updated");
                CatalogScreen catalogScreen = this.screen;
                // The new filter is applied even if it equals the current one, so choosing the
                // same filter still reloads.
                catalogScreen.filter = updated;
                catalogScreen.updateLabels();
                // The snapshot is taken after labels are updated, so the job sees the new filter.
                BrowseFilters filtersSnapshot = catalogScreen.currentFilter();
                Job coroutineJob = catalogScreen.backgroundJob;
                // The previous background job is handed to the new one, and backgroundJob then
                // holds the new launch.
                RefreshDetailsJob job = new RefreshDetailsJob(coroutineJob, catalogScreen, filtersSnapshot);
                catalogScreen.backgroundJob = BuildersKt.launch(catalogScreen.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> job.run((kotlin.coroutines.Continuation) cont));
                // Results are reloaded at the same time as the details job runs.
                catalogScreen.loadResults(true);
                return Unit.INSTANCE;
            default:
                SearchParams selected = (SearchParams) obj;
                Intrinsics.checkNotNullParameter(selected, "selected");
                CatalogScreen catalogScreen2 = this.screen;
                // Comparison is by reference: picking the same sort order leaves everything
                // unchanged and starts no job or reload.
                if (selected != catalogScreen2.sortOrder) {
                    catalogScreen2.sortOrder = selected;
                    catalogScreen2.updateLabels();
                    BrowseFilters filtersSnapshot2 = catalogScreen2.currentFilter();
                    Job coroutineJob2 = catalogScreen2.backgroundJob;
                    RefreshDetailsJob job2 = new RefreshDetailsJob(coroutineJob2, catalogScreen2, filtersSnapshot2);
                    catalogScreen2.backgroundJob = BuildersKt.launch(catalogScreen2.lifecycleOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> job2.run((kotlin.coroutines.Continuation) cont));
                    // The reload happens only when the sort order really changed.
                    catalogScreen2.loadResults(true);
                }
                return Unit.INSTANCE;
        }
    }
}
