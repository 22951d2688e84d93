/*
 * Loads one page of catalog items at the given offset and applies the outcome to a CatalogScreen.
 * Success updates the paging state and appends only unseen items to the adapter. Failure shows an
 * error with a retry that reruns loadResults, and cancellation is rethrown without changing the
 * UI.
 */
package app.ui2

import android.view.View
import java.util.concurrent.CancellationException

class LoadCatalogPageJob(
    private val screen: CatalogScreen,
    private val offset: Int
) {

    suspend fun run() {
        // runCatching also catches CancellationException, which is why the failure branch below
        // rethrows it.
        val outcome = runCatching {
            val f = screen.currentFilter()
            val s = screen.apiBaseUrl
            val it = screen.store.fetchCategories(
                filters = f,
                page = offset,
                limit = 20,
                apiKey = s
            )
            it
        }
        outcome.onSuccess { result ->
            screen.pageLoading = false
            screen.centerProgress.visibility = View.GONE
            screen.footerProgress.visibility = View.GONE
            screen.apiBaseUrl = result.apiBaseUrl
            val items = result.items
            // A page with no items ends paging even if the server reports more: hasMore=true with
            // 0 items gives false.
            screen.hasMore = result.hasMore && items.isNotEmpty()
            screen.page = result.page + 1
            val adapter = screen.adapter
            // The empty message appears only when nothing has ever loaded, so an empty later page
            // leaves the existing rows in place.
            if (items.isEmpty() && adapter.items.isEmpty()) {
                screen.emptyText.text = "Ничего не найдено"
                screen.emptyText.visibility = View.VISIBLE
                screen.clearPending()
                return@onSuccess
            }
            screen.emptyText.visibility = View.GONE
            screen.clearPending()
            val targetList = adapter.items
            val oldSize = targetList.size
            val seen = adapter.ids
            val unique = mutableListOf<app.catalog.CatalogItem>()
            for (item in items) {
                // adapter.ids persists across pages, so add returning false drops duplicates both
                // within this page and against earlier pages.
                if (seen.add(item.id)) {
                    unique.add(item)
                }
            }
            targetList.addAll(unique)
            val added = targetList.size - oldSize
            if (added > 0) {
                adapter.notifyItemRangeInserted(oldSize, added)
            }
            adapter.recyclerView.post(adapter.layoutListener)
            // If every fetched item was a duplicate, paging stops, so the posted maybeLoadMore
            // does not request another page.
            if (added == 0) {
                screen.hasMore = false
            }
            screen.list.post(Runnable { CatalogScreen.maybeLoadMore(screen) })
        }
        val throwable = outcome.exceptionOrNull()
        if (throwable != null) {
            if (throwable is CancellationException) {
                throw throwable
            }
            screen.pageLoading = false
            screen.centerProgress.visibility = View.GONE
            screen.footerProgress.visibility = View.GONE
            // An empty adapter means the first page failed. That picks the message and makes the
            // retry a first-page load.
            val isFirst = screen.adapter.items.isEmpty()
            screen.emptyText.text =
                if (isFirst) "Не удалось загрузить каталог" else "Не удалось загрузить следующую страницу"
            screen.emptyText.visibility = View.VISIBLE
            screen.pageRequest = { screen.loadResults(isFirst) }
            screen.activePanel = BrowseMode.CATALOG
            screen.retryButton.visibility = View.VISIBLE
        }
    }
}
