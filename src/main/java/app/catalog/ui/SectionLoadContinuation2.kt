/*
 * Runs as a suspend block in the owner's coroutine. It asks the API to resolve the favorite type
 * for the current search query, adopts a non-blank returned base URL as the new query, and reloads
 * the catalog section only when the resolution reports a change. Because it reads and writes owner
 * state across suspension points, the downloads-only flag is checked both before and after
 * loading.
 */
package app.catalog.ui

import app.favorites2.FavoriteTypeResolution
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

/**
 * Запрашивает тип избранного для текущего запроса и, если он изменился,
 * перезагружает раздел каталога. Ошибки, кроме отмены, игнорируются.
 */
internal class SectionLoadContinuation2(
    private val owner: NativeCatalogFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val catalogRepository = owner.catalogRepository()
            // A blank query is sent as null.
            val searchQuery: String? = owner.searchQuery.takeUnless { it.isBlank() }
            val favoriteTypeResolution: FavoriteTypeResolution =
                catalogRepository.api.resolveFavoriteType(searchQuery, )
            // The query is replaced even when the resolution reports no change, so later loads see
            // it either way.
            if (!favoriteTypeResolution.apiBaseUrl.isBlank()) {
                owner.searchQuery = favoriteTypeResolution.apiBaseUrl
            }
            if (!favoriteTypeResolution.changed) {
                return
            }
            if (owner.openDownloadsOnly) {
                return
            }
            val str: String? = owner.searchQuery.takeUnless { it.isBlank() }
            val favoritesSnapshot: FavoritesSnapshot = owner.catalogRepository().loadSection(str)
            // Checked again after loadSection suspends: the fragment may have switched to
            // downloads-only in the meantime, and the snapshot must not overwrite that view.
            if (owner.openDownloadsOnly) {
                return
            }
            owner.catalogData = favoritesSnapshot
            // The snapshot is always stored, but it is drawn only when no category is selected and
            // the UI is ready; otherwise it waits in catalogData.
            if (owner.selectedCategory == null && owner.isUiReady()) {
                owner.renderCatalog(favoritesSnapshot)
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception2: Throwable) {
            // Ошибки загрузки молча пропускаются
        }
    }
}
