/*
 * Finishes a catalog screen's first setup. It reads saved browse filters on the IO dispatcher,
 * derives the sort order, enables the filter and sort buttons, and starts the first results load
 * if nothing has filled the list yet.
 */
package app.ui2

import android.view.View
import app.catalog.BrowseFilters
import app.catalog.SearchParams
import app.ui2.CatalogScreen as CatalogViewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitialLoadCoroutine(private val viewModel: CatalogViewModel) {
    suspend fun run() {
        val filter = try {
            val settings = viewModel.settings
            withContext(Dispatchers.IO) { settings.loadFilters() }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            // Fall back to default filters when the saved ones can't be read.
            BrowseFilters(0x1800)
        }
        viewModel.filter = filter
        // The entry whose key equals the filter's sort value wins, and an unknown key falls back
        // to POPULAR.
        viewModel.sortOrder = SearchParams.entries.firstOrNull {
            it.key == filter.sort
        } ?: SearchParams.POPULAR
        viewModel.initialized = true
        viewModel.facetsRequested = false
        viewModel.filtersButton.isEnabled = true
        viewModel.sortButton.isEnabled = true
        viewModel.updateLabels()
        // Results load only when the screen is visible, the list is empty and no page is already
        // loading, so an earlier load is not repeated.
        if (viewModel.root.visibility == View.VISIBLE && viewModel.adapter.items.isEmpty() &&
            !viewModel.pageLoading
        ) {
            viewModel.loadResults(true)
        }
    }
}
