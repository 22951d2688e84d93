/*
 * Loads the catalog state in one guarded block and then renders whichever view matches the current
 * selection. Downloads-only mode skips the repository and uses an empty snapshot. Live items and
 * storage fall back to the values already held when their fetches return null. Any failure other
 * than cancellation shows the error panel with focus on retry.
 */
package app.catalog.ui

import io.lift.app.R
import android.view.View
import app.favorites2.FavoriteIndex
import java.util.concurrent.CancellationException

internal suspend fun NativeCatalogFragment.loadSections() {
    runCatching {
        val data = if (openDownloadsOnly) {
            FavoritesSnapshot("", FavoriteIndex.EMPTY, 0, emptyList<Any?>())
        } else {
            catalogRepository().loadSection(searchQuery)
        }
        val liveItems = fetchCatalogItems() ?: downloads
        val storage = fetchProfile() ?: downloadStorage
        LoadedLibrary(data, liveItems, storage)
    }.onSuccess { snapshot ->
        val data = snapshot.favorites
        catalogData = data
        downloads = snapshot.downloads as List<app.download.DownloadItem>
        downloadStorage = snapshot.downloadStorage
        // Only downloads that pass shouldDisplayNativeCatalogItem and map to a non-null catalog
        // item are kept.
        displayedItems = downloads.asSequence()
            .filter(::shouldDisplayNativeCatalogItem)
            .mapNotNull(::nativeCatalogItem)
            .toList()
        searchQuery = data.apiBaseUrl
        loadingView.visibility = View.GONE
        val category = selectedCategory
        // No selection renders the whole catalog; the "my-sections" id renders the section list;
        // any other category is selected again.
        when {
            category == null -> renderCatalog(data)
            category.id == "my-sections" -> renderSectionCategories(data, null)
            else -> selectCategory(category)
        }
    }.onFailure { error ->
        if (error is CancellationException) throw error
        loadingView.visibility = View.GONE
        errorText.text = getString(
            R.string.catalog_load_error,
            error.message ?: error.javaClass.simpleName
        )
        errorPanel.visibility = View.VISIBLE
        requireViewById(R.id.native_tv_error_retry).requestFocus()
    }
}
