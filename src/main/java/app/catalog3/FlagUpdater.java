/*
 * Turns a position picked in a picker into a new filter value for the fragment. The position
 * indexes into the stored list. If the entry there differs from the value now in use, the
 * fragment's field and its filters are replaced. The chip labels are then refreshed and a
 * coroutine is launched in the view lifecycle scope with the new filters. Kind 0 stores a
 * SearchParams into sortOrder and copies its popular flag and key into the filters. Any other kind
 * stores a MediaTypeFilter into category and puts its comma-split types into the filters.
 */
package app.catalog3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import androidx.lifecycle.LifecycleOwnerKt;

import app.catalog.BrowseFilters;
import app.catalog.SearchParams;

import java.util.List;

// kind 0 applies the picked sort order, any other kind the picked media category
public final class FlagUpdater implements Function1 {
    public final int kind;
    /**
     * Values in the same order as the labels the picker showed, so a picked position maps straight
     * to the value behind that label.
     */
    public final List items;
    public final CatalogFragment fragment;

    public FlagUpdater(List list, CatalogFragment fragment, int kind) {
        this.kind = kind;
        this.items = list;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        CatalogFragment fragment = this.fragment;
        List items = this.items;
        switch (this.kind) {
            case 0:
                // getOrNull returns null for a position outside the list, so an out-of-range pick
                // changes nothing; picking the sort already in use is also ignored, so no reload
                // coroutine starts.
                SearchParams sort = (SearchParams) kotlin.collections.CollectionsKt.getOrNull(items, (Integer) obj);
                if (sort != null && sort != fragment.sortOrder) {
                    fragment.sortOrder = sort;
                    // The new filters are built from the current ones plus the sort's popular flag
                    // and key; the trailing 2047 is passed to BrowseFilters.of as it stands.
                    fragment.filters = BrowseFilters.of(fragment.filters, 0.0, 0.0, 0.0, 0.0, 0, 0, null, null, null, null, null, sort.popular, sort.key, 2047);
                    fragment.updateChipLabels();
                    // Read back after updateChipLabels so the coroutine receives exactly the
                    // filters just stored on the fragment.
                    BrowseFilters filters = fragment.filters;
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApplyCategoryCoroutine(fragment, filters));
                    break;
                }
                break;
            default:
                MediaTypeFilter filter = (MediaTypeFilter) kotlin.collections.CollectionsKt.getOrNull(items, (Integer) obj);
                if (filter != null && filter != fragment.category) {
                    fragment.category = filter;
                    BrowseFilters currentFilters = fragment.filters;
                    // Types are split on ',' with ignoreCase false and limit 0, so "a,b" becomes
                    // [a, b] and a value with no comma becomes a one-item list.
                    String value = filter.types;
                    char[] separators = {','};
                    fragment.filters = BrowseFilters.of(currentFilters, 0.0, 0.0, 0.0, 0.0, 0, 0, kotlin.text.StringsKt.split(value, separators, false, 0), null, null, null, null, false, null, 8127);
                    fragment.updateChipLabels();
                    BrowseFilters updatedFilters = fragment.filters;
                    // Launched in the view lifecycle scope, so the work is tied to the fragment's
                    // view lifecycle.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApplySortCoroutine(fragment, updatedFilters));
                    break;
                }
                break;
        }
        return unit;
    }
}
