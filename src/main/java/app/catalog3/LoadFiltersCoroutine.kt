/*
 * Reads saved browse filters from the filter store on the IO dispatcher, or uses defaults on any
 * non-cancellation error, then stores them on the fragment, enables the three chips, refreshes
 * their labels and reloads. Category and sort order are derived from fragment.filters, so it must
 * be assigned first.
 */
package app.catalog3

import app.catalog.BrowseFilters
import app.catalog.SearchParams
import app.lift.util.AppHelpers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadFiltersCoroutine(
    private val fragment: CatalogFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Fall back to default filters when the stored ones cannot be read
        val loaded = try {
            val store = fragment.sortName
            withContext(Dispatchers.IO, LoadFilters(store.value as FilterStore, null) as suspend CoroutineScope.() -> BrowseFilters)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of continuing with default
            // filters.
            throw e
        } catch (e: Exception) {
            BrowseFilters(2047)
        }
        fragment.filters = loaded
        fragment.category = AppHelpers.pickCatalogCategory(fragment.requireContext(), fragment.filters.categories)
        // A sort key that matches no SearchParams entry yields UPDATED.
        fragment.sortOrder = SearchParams.entries
            .firstOrNull { it.key == fragment.filters.sort }
            ?: SearchParams.UPDATED
        fragment.categoryChip.setEnabled(true)
        fragment.filtersChip.setEnabled(true)
        fragment.sortChip.setEnabled(true)
        fragment.updateChipLabels()
        fragment.reload(true)
        fragment.categoryChip.post(DeferredTask(fragment, 3))
    }
}
