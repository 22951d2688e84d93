/*
 * Function1 callbacks on a catalog fragment, one chosen by the construction index. One handles a
 * boolean state: it reloads, shows an error, or does nothing. One stores apiBaseUrl. One rebuilds
 * BrowseFilters from the applied choice and starts ApplyFilterCoroutine in the view lifecycle
 * scope. Two record a catalog item's id as preferredId and then either load more or open the
 * details screen. All of them work through fields on the fragment that other catalog helpers read,
 * such as preferredId, filters and apiBaseUrl.
 */
package app.catalog3;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import androidx.lifecycle.LifecycleOwnerKt;

import android.view.View;

import app.cards.CatalogGridAdapter;
import app.catalog.BrowseFilters;
import app.catalog.CatalogItem;
import app.details.DetailsLauncher;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/** Callbacks for the catalog fragment's loading, search, filter and item events. */
public final class FilterCallbacks implements Function1 {
    /**
     * 0 is the boolean handler, 1 the base URL setter, 2 the filter applier, 3 item selected, and
     * any other value item opened.
     */
    public final int $r8$classId;
    public final CatalogFragment this$0;

    public FilterCallbacks(CatalogFragment catalogFragment, int i) {
        this.$r8$classId = i;
        this.this$0 = catalogFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        CatalogFragment catalogFragment = this.this$0;
        switch (this.$r8$classId) {
            case 0:
                // On true, nothing happens when the error panel is hidden and the grid has items.
                // Otherwise reload gets whether the grid is empty: the panel shown with 20 items
                // gives reload(false), and the panel hidden with 0 items gives reload(true).
                if (((Boolean) obj).booleanValue()) {
                    View view = catalogFragment.errorPanel;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("errorPanel");
                        throw null;
                    }
                    if (!view.isShown()) {
                        CatalogGridAdapter gridRenderer = catalogFragment.gridRenderer;
                        if (gridRenderer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                            throw null;
                        }
                        if (gridRenderer.items.size() != 0) {
                            return unit;
                        }
                    }
                    CatalogGridAdapter gridRenderer = catalogFragment.gridRenderer;
                    if (gridRenderer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                        throw null;
                    }
                    catalogFragment.reload(gridRenderer.items.size() == 0);
                    return unit;
                }
                // On false, the error is skipped only when hasMore is false and the grid has
                // items. For example, hasMore false with 0 items, or hasMore true with any count,
                // shows the error.
                if (!catalogFragment.hasMore) {
                    CatalogGridAdapter gridRenderer = catalogFragment.gridRenderer;
                    if (gridRenderer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridRenderer");
                        throw null;
                    }
                    if (gridRenderer.items.size() != 0) {
                        return unit;
                    }
                }
                String string = catalogFragment.getString(2131821041);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                catalogFragment.showError(string, true);
                return unit;
            case 1:
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                catalogFragment.apiBaseUrl = it;
                return unit;
            case 2:
                BrowseFilters applied = (BrowseFilters) obj;
                Intrinsics.checkNotNullParameter(applied, "selectedFilters");
                // The category's types string is split on commas with no limit, so "a,b" becomes
                // ["a", "b"], which then replaces the types in the copied filters.
                List v = kotlin.text.StringsKt.split(catalogFragment.category.types, new char[]{','}, false, 0);
                String sort = catalogFragment.sortOrder.key;
                BrowseFilters browseFilters = BrowseFilters.of(applied, 0.0d, 0.0d, 0.0d, 0.0d, 0, 0, v, null, null, null, null, catalogFragment.sortOrder.popular, sort, 1983);
                // The fragment's filters are replaced before the coroutine starts, so code that
                // reads them in the meantime already sees the new values.
                catalogFragment.filters = browseFilters;
                // The coroutine runs in the view lifecycle scope, so it is cancelled with the
                // fragment's view. getViewLifecycleOwner throws if the fragment has no view at
                // that moment.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(catalogFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApplyFilterCoroutine(catalogFragment, browseFilters));
                return unit;
            case 3:
                CatalogItem it2 = (CatalogItem) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                catalogFragment.getClass();
                catalogFragment.preferredId = it2.id;
                catalogFragment.loadMoreIfNeeded();
                return unit;
            default:
                CatalogItem item = (CatalogItem) obj;
                Intrinsics.checkNotNullParameter(item, "item");
                // preferredId is the key that DeferredTask case 0 looks up in the adapter to
                // refocus this item.
                catalogFragment.preferredId = item.id;
                catalogFragment.scrollPending = true;
                // Touches the details activity's static state before it is launched.
                int initMarker = NativeTvDetailsActivity.initMarker;
                // The API base URL is passed with the id.
                DetailsLauncher.open(catalogFragment.requireActivity(), item.id, catalogFragment.apiBaseUrl, null);
                return unit;
        }
    }
}
