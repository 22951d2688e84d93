package app.catalog.ui

import app.favorites.FavoriteSectionSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshSection(
    fragment: NativeCatalogFragment,
    section: FavoriteSectionSummary,
    refreshable: Boolean
) {
    val api = fragment.catalogRepository().api
    // The API call runs on the IO dispatcher; the fragment calls after it run back on the caller's
    // context.
    val result = withContext(Dispatchers.IO) {
        api.updateFavoriteSection(
            section.sectionId,
            refreshable
        )
    }
    if (result.isSuccess) {
        fragment.showCategory(null)
    } else {
        fragment.showToast(result.status)
    }
}
