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
            withContext(Dispatchers.IO) { store.load() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            BrowseFilters()
        }
        fragment.filters = loaded
        // Category and sort are derived from the loaded filters, so they must follow the
        // assignment above.
        fragment.category = AppHelpers.pickCatalogCategory(fragment.requireContext(), fragment.filters.galleryIds)
        fragment.sortOrder = SearchParams.entries
            .firstOrNull { it.type == fragment.filters.sort }
            ?: SearchParams.UPDATED
        // Chips are enabled and labeled from the loaded filters before reloading.
        fragment.categoryChip.setEnabled(true)
        fragment.filtersChip.setEnabled(true)
        fragment.sortChip.setEnabled(true)
        fragment.updateChipLabels()
        fragment.reload(true)
        fragment.categoryChip.post(CatalogPostAction(fragment, 3))
    }
}
