/*
 * Saves the given filters into the fragment's filter store on the IO dispatcher, then reloads the
 * catalog.
 */
package app.catalog3

import app.catalog.BrowseFilters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApplyCategoryCoroutine(
    private val fragment: CatalogFragment,
    private val filters: BrowseFilters
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val store = fragment.sortName
        withContext(
            Dispatchers.IO, SaveFilters(store.value as FilterStore, filters, null) as suspend CoroutineScope.() -> Any?
        )
        // Runs only after withContext returns, so the save has finished before the reload starts.
        fragment.reload(true)
    }
}
