/*
 * Loads the first page of a favorites category. The owner gets the page, the reloaded counts and a
 * cleared loading flag only if it is still in CATEGORY mode with the same category selected.
 * Otherwise the result is silently dropped.
 */
package app.ui2

import java.util.concurrent.CancellationException

internal suspend fun categoryLoader(owner: FavoritesScreen, category: FavoriteCategory) {
    try {
        val result = owner.loadPage(category, 0)
        if (owner.mode == DetailTab.CATEGORY) {
            if (owner.selectedCategory == category) {
                owner.apiBaseUrl = result.apiBaseUrl
                owner.favorites = result.items
                owner.loadedCount = result.nextOffset
                owner.totalCount = result.totalCount
                val countsIndex = owner.mobileDatabase.loadAll()
                owner.countsStore = countsIndex
                owner.loading = false
                owner.showCategory(category)
                owner.contentLayout.post(DelayedAction(owner, 2))
                return
            }
        }
        return
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        owner.showError("Не удалось загрузить категорию")
        return
    }
}
