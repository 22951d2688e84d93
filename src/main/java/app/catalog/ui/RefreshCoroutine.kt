/*
 * Runs the favorite-section update for one section on the IO dispatcher with the repository's api.
 * It then shows the category list with no selection, or toasts the returned status.
 */
package app.catalog.ui

import app.favorites.FavoriteSectionSummary
import app.favorites.FavoriteSectionMutationResult
import app.favorites2.UpdateFavoriteLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshSection(
    fragment: NativeCatalogFragment,
    section: FavoriteSectionSummary,
    refreshable: Boolean
) {
    val api = fragment.catalogRepository().api
    val result = withContext(Dispatchers.IO, UpdateFavoriteLambda(api, section.sectionId, refreshable, null) as suspend CoroutineScope.() -> FavoriteSectionMutationResult)
    if (result.isSuccess) {
        fragment.showCategory(null)
    } else {
        fragment.showToast(result.status)
    }
}
