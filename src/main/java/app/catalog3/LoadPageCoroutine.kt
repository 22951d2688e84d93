/*
 * Loads one catalog page: it refreshes the source on IO, fetches the page from the search
 * repository, appends unseen items to the grid renderer and updates paging state and view
 * visibility. On fetch failure it calls loadMorePagesJob on IO, and its result picks between the
 * refresh message and the exception text.
 */
package app.catalog3

import io.lift.app.R
import app.catalog.CatalogItem
import app.catalog.SearchRepository
import app.network.fetch.FocusedItemSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadPageCoroutine(
    private val fragment: CatalogFragment,
    private val source: FocusedItemSource,
    private val page: Int,
    private val scheduleFollowUp: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val refresh = withContext(Dispatchers.IO) { source.refreshCatalogJob() }
        if (!refresh) {
            fragment.showError(fragment.getString(R.string.catalog_refresh_failed), true)
            return
        }
        // apiBaseUrl is sent with the request and replaced by the returned one.
        runCatching { (fragment.categoryName.value as SearchRepository).fetchCategories(fragment.filters, page, 20, fragment.apiBaseUrl) }
            .onSuccess { catalog ->
                fragment.apiBaseUrl = catalog.apiBaseUrl
                val renderer = fragment.gridRenderer
                val monitor = renderer.perfMonitor
                var name = monitor.timestampIfActive()
                val siz = renderer.items.size
                val items = catalog.items
                for (i in items.indices) {
                    val cardItem = items[i] as CatalogItem
                    // indexByKey skips ids already in the grid, so a page overlapping earlier ones
                    // adds only new items, each mapped to its index in renderer.items.
                    if (!renderer.indexByKey.containsKey(cardItem.id)) {
                        renderer.indexByKey.put(cardItem.id, renderer.items.size)
                        renderer.items.add(cardItem)
                    }
                }
                var itemCount = renderer.items.size - siz
                if (itemCount > 0) {
                    // When the grid was empty before this page, position 1 is also reported
                    // changed.
                    if (siz == 0) {
                        renderer.notifyItemChanged(1)
                    }
                    // Notified positions are item indexes plus one: with 5 existing and 3 new
                    // items, positions 6 to 8 are inserted.
                    renderer.notifyItemRangeInserted(siz + 1, itemCount)
                    renderer.scheduleLayoutPass()
                }
                monitor.recordElapsed(7, name)
                fragment.page = page + 1
                // Paging stops when the server reports no more items or when this page added
                // nothing new, so a page of only duplicates also ends paging.
                fragment.hasMore = if (!catalog.hasMore || itemCount <= 0) false else true
                fragment.loading.setVisibility(8)
                fragment.pagingLoading.setVisibility(8)
                fragment.grid.post(DeferredTask(fragment, 1))
                fragment.emptyText.setVisibility(if (fragment.gridRenderer.items.size == 0) 0 else 8)
                if (scheduleFollowUp) {
                    fragment.grid.post(DeferredTask(fragment, 2))
                }
            }
            .onFailure {
                // Cancellation is rethrown so the coroutine stops rather than showing an error.
                if (it is CancellationException) {
                    throw it
                }
                val count = withContext(Dispatchers.IO) { source.loadMorePagesJob() }
                fragment.showError(if (count) fragment.getString(R.string.catalog_refresh_failed) else it.message ?: it.javaClass.simpleName, count)
            }
    }
}
