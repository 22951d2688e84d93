/*
 * Loads all states, recent history, the favorite count on the IO dispatcher and the favorite
 * items, then stores them in the screen's fields and shows the overview.
 */
package app.ui2

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FavoritesScreen.loadFavoritesTask() {
    try {
        val allStates = mobileDatabase.loadAll()
        val history = mobileDatabase.loadRecent()
        val favoritesAll = withContext(Dispatchers.IO) { mobileDatabase.favoriteCountLambda() }
        val downloads = loadFavoriteItems()

        // Results are dropped if the screen left the overview tab while loading.
        if (mode != DetailTab.OVERVIEW) return
        countsStore = allStates
        sections = history
        favorites = emptyList()
        historyCount = favoritesAll
        this.downloads = downloads
        loading = false
        showOverview()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        showError("Не удалось загрузить избранное")
    }
}
