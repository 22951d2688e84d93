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
        // The history page's loaded and total are reset to the filtered size. For example, 5 items
        // with one removed gives 4 and 4.
        owner.history = owner.history.let { page ->
            val items = page.filter { it.item.id != item.id }
            items.also { owner.historyLoadedCount = it.size; owner.historyTotalCount = it.size }
        }
        // Redraw only when the item's category is the one on screen.
        if (owner.mode == DetailTab.CATEGORY && owner.selectedCategory == category) owner.showCategory(category)
    }
}
