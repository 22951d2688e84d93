package app.catalog.ui

import io.lift.app.R
import android.view.View
import app.favorites2.FavoriteIndex
import java.util.concurrent.CancellationException

internal suspend fun NativeCatalogFragment.loadSections() {
    // Everything is fetched before any field changes, so a failure leaves the previous state
    // untouched.
    runCatching {
        val data = if (openDownloadsOnly) {
            SectionData("", FavoriteIndex.EMPTY, 0, emptyList())
        } else {
            catalogRepository().loadSection(searchQuery)
        }
        // A null result keeps the previously loaded items and provider instead of clearing them.
        val liveItems = fetchCatalogItems() ?: allItems
        val storage = fetchProfile() ?: selectedProvider
        LoadedLibrary(data, liveItems, storage)
    }.onSuccess { snapshot ->
        val data = snapshot.favorites
        catalogData = data
        allItems = snapshot.downloads
        selectedProvider = snapshot.downloadStorage
        displayedItems = allItems.asSequence()
            .filter(::shouldDisplayNativeCatalogItem)
            .map(::nativeCatalogItem)
            .toList()
        searchQuery = data.a
        loadingView.visibility = View.GONE
        val category = selectedCategory
        when {
            category == null -> renderCatalog(data)
            category.b == "my-sections" -> renderSectionCategories(data, null)
            else -> renderCategory(category, displayedItems)
        }
    }.onFailure { error ->
        if (error is CancellationException) throw error
        loadingView.visibility = View.GONE
        errorText.text = getString(
            R.string.catalog_load_error,
            error.message ?: error.javaClass.simpleName
        )
        errorPanel.visibility = View.VISIBLE
        requireViewById<View>(R.id.btn_retry).requestFocus()
    }
}
