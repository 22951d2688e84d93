/*
 * Fetches the genre and country facets, stores them on the screen, re-enables the filters button
 * and opens the filter dialog with them. On failure it shows an error whose retry calls
 * requestFacets.
 */
package app.ui2

import android.view.View
import java.util.concurrent.CancellationException

class LoadGenresAndCountriesJob(
    private val screen: CatalogScreen
) {

    suspend fun run() {
        val outcome = runCatching {
            val f = screen.imageLoader
            val s = screen.apiBaseUrl
            // A blank apiBaseUrl is passed as null.
            val it = f.fetchFilters(s.ifBlank { null })
            it
        }
        outcome.onSuccess { result ->
            screen.facetsLoading = false
            screen.filtersButton.isEnabled = true
            screen.facets = result
            screen.apiBaseUrl = result.apiBaseUrl
            screen.updateLabels()
            screen.showFilterDialog(result)
        }
        val throwable = outcome.exceptionOrNull()
        if (throwable != null) {
            // Cancellation caught by runCatching is rethrown before any screen state is changed.
            if (throwable is CancellationException) {
                throw throwable
            }
            screen.facetsLoading = false
            screen.filtersButton.isEnabled = true
            screen.updateLabels()
            screen.emptyText.text = "Не удалось загрузить жанры и страны"
            screen.emptyText.visibility = View.VISIBLE
            screen.pageRequest = { screen.requestFacets() }
            screen.activePanel = BrowseMode.FACETS
            screen.retryButton.visibility = View.VISIBLE
        }
    }
}
