/*
 * Loads a section's items either fresh from position 0 or appended from loadedCount, updates the
 * counters and cached catalog data, then renders. Unlike loadNextPage it only checks that the
 * section is still selected.
 */
package app.catalog.ui

import io.lift.app.R
import android.view.View
import java.util.concurrent.CancellationException

internal suspend fun NativeCatalogFragment.loadPage(
    section: NativeTvFavoriteCategory,
    page: Int,
    append: Boolean
) {
    try {
        val response = fetchPage(section, if (append) loadedCount else 0, page)
        if (selectedCategory?.id != section.id) return

        if (response.a.isNotBlank()) {
            searchQuery = response.a
        }
        loadedCount = response.d
        totalCount = response.c
        // The blank-query check turns an empty query into null.
        catalogData = catalogRepository().loadSection(searchQuery.takeIf { it.isNotBlank() })
        loadingView.visibility = View.GONE
        if (append) renderItems(response.b, null) else renderCategory(section, response.b)
        catalogGrid.post { updateChannelHint() }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        loadingView.visibility = View.GONE
        errorText.text = getString(
            R.string.catalog_load_error,
            error.message ?: error.javaClass.simpleName
        )
        // A failed append keeps an already filled grid and shows only the error text; the panel
        // and retry focus appear for fresh loads or when nothing is visible.
        if (!append || visibleItems.isEmpty()) {
            errorPanel.visibility = View.VISIBLE
            requireViewById(R.id.native_tv_error_retry).requestFocus()
        }
    }
}
