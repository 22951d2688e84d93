package app.ui2

import app.catalog.CatalogItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RemoveFromListJob(
    private val owner: FavoritesScreen,
    private val hash: String,
    private val item: CatalogItem,
    private val category: FavoriteCategory
) {
    suspend fun invoke(scope: CoroutineScope) {
        // The offset is raised before the delete and lowered again on failure, clamped so it never
        // goes below zero.
        owner.lastOffset++
        val ok = withContext(Dispatchers.IO) {
            owner.mobileDatabase.removeExpired(hash, item.id)
        }
        if (!ok) {
            owner.lastOffset = (owner.lastOffset - 1).coerceAtLeast(0)
            return
        }
        // A pending secondary load is cancelled before the counts change. Both counts are clamped
        // at zero.
        owner.secondaryLoadJob?.cancel()
        owner.loadedCount = (owner.loadedCount - 1).coerceAtLeast(0)
        owner.totalCount = (owner.totalCount - 1).coerceAtLeast(0)
        owner.favorites = owner.favorites.filter { it.id != item.id }
        // The history page's loaded count is reset to the filtered size and its total is lowered by
        // the number removed. For example, 5 loaded of 9 with one removed gives 4 and 8.
        owner.history = owner.history.let { page ->
            val items = page.filter { it.item.id != item.id }
            items.also { owner.historyLoadedCount = it.size; owner.historyTotalCount = (owner.historyTotalCount - (page.size - it.size)).coerceAtLeast(0) }
        }
        // Redraw only when the item's category is the one on screen.
        if (owner.mode == DetailTab.CATEGORY && owner.selectedCategory == category) owner.showCategory(category)
    }
}
