/*
 * Asks the controller's settings to fetch the history section for the request's id.
 */
package app.ui2

import app.catalog.CatalogItem
import app.favorites2.FavoriteListKind

class HistoryLoader2(
    private val viewModel: HomeScreenController,
    private val request: CatalogItem,
) {
    suspend fun load() {
        viewModel.settings.fetchSection(FavoriteListKind.HISTORY, request.id)
    }
}
