/*
 * Loads one more page of watch history or of a favorite category and appends it to the favorites
 * screen. A result is applied only if the screen's mode, category and loaded count still match the
 * request, so stale loads are dropped. On failure the shared error view is shown in the footer or
 * in the content layout.
 */
package app.ui2

import android.view.ViewGroup
import android.widget.LinearLayout
import app.grid.GridItemAdapter
import java.util.concurrent.CancellationException

internal class ItemsPageLoader(
    private val screen: FavoritesScreen,
    private val mode: DetailTab,
    private val category: FavoriteCategory?,
    private val page: Int
) {
    suspend fun load() {
        try {
            val currentApiBaseUrl = screen.apiBaseUrl.takeUnless { it.isBlank() }
            if (mode != DetailTab.CATEGORY) {
                val loadedHistory = screen.imageLoader.fetchWatchHistory(currentApiBaseUrl, page)
                // The page value is an offset. For example, with 20 rows loaded, a request for
                // page 20 applies only while historyLoadedCount is still 20. If another load has
                // already moved it on, this result does nothing.
                if (screen.mode != mode || screen.historyLoadedCount != page) return
                if (!loadedHistory.apiBaseUrl.isBlank()) screen.apiBaseUrl = loadedHistory.apiBaseUrl
                screen.historyLoadedCount = loadedHistory.nextOffset
                screen.historyCount = loadedHistory.totalCount
                screen.historyTotalCount = loadedHistory.totalCount
                // Skip rows that are already shown
                val existingIds = screen.history.mapTo(HashSet()) { row -> row.item.id }
                // Because existingIds.add returns false for an id it already holds, this also
                // drops duplicates inside the fetched page itself.
                val freshRows = loadedHistory.rows.filter { row -> existingIds.add(row.item.id) }
                val wasEmpty = screen.history.isEmpty()
                // The adapter only receives rows when a list already exists; an empty list is
                // built by showHistory below instead.
                if (!wasEmpty) screen.historyAdapter.appendItems(freshRows)
                screen.history = screen.history + freshRows
                if (wasEmpty && freshRows.isNotEmpty()) {
                    screen.showHistory()
                } else {
                    screen.updateHeader("История", historySection = true)
                }
            } else {
                val selectedCategory = category ?: return
                val loadedCategory = screen.loadPage(
                    selectedCategory,
                    page
                )
                // Besides mode and offset, the selected category must match, because switching
                // categories keeps the same mode.
                if (
                    screen.mode != mode ||
                    screen.selectedCategory != selectedCategory ||
                    screen.loadedCount != page
                ) return
                if (loadedCategory.apiBaseUrl.isNotBlank()) screen.apiBaseUrl = loadedCategory.apiBaseUrl
                screen.loadedCount = loadedCategory.nextOffset
                screen.totalCount = loadedCategory.totalCount
                // Skip items that are already shown
                val existingIds: MutableSet<String> = HashSet()
                screen.favorites.forEach { item -> existingIds.add(item.id) }
                val freshItems = loadedCategory.items.filter { item -> existingIds.add(item.id) }
                val wasEmpty = screen.favorites.isEmpty()
                screen.favorites = screen.favorites + freshItems
                if (wasEmpty && freshItems.isNotEmpty()) {
                    screen.showCategory(selectedCategory)
                } else {
                    screen.elementCountView?.text = "Элементов: ${screen.totalCount}"
                    (screen.categoryController.adapter as GridItemAdapter)
                        .appendItems(freshItems)
                }
            }
            (screen.errorView.parent as? ViewGroup)?.removeView(screen.errorView)
            screen.contentLayout.post(DelayedAction(screen, 4))
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: Throwable) {
            if (screen.mode == mode) {
                val error = screen.errorView
                // The error view is added only once, so a repeated failure leaves it where it is.
                if (error.parent == null) {
                    (if (screen.contentPanel.isShown) {
                        screen.footerPanel
                    } else {
                        screen.contentLayout
                    }).addView(error, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))
                }
            }
        }
    }
}
