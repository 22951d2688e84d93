/*
 * Loads the home screen's content from the cache and a library collection of up to 10 items, then
 * writes the results into the shared controller. When the library request fails, the controller's
 * current items and visible count are reused. On success, an unchanged section grouping with
 * existing rows only updates continue-watching; anything else clears and rebuilds every section.
 * On failure, cancellation is rethrown, and an offline device always gets an error while other
 * errors are shown only when showErrors is set. Both outcomes end in flushPending, which replays
 * refreshes requested during the load.
 */
package app.ui2

import app.catalog.Category
import java.util.concurrent.CancellationException

class CollectionsLoader(
    private val viewModel: HomeScreenController,
    private val showErrors: Boolean,
) {
    suspend fun load() {
        // runCatching also captures CancellationException, so onFailure rethrows it instead of
        // treating it as a load error.
        val loaded = runCatching {
            val content = viewModel.cache.fetchAll()
            // A failed library request falls back to the current list and count
            val library = try {
                viewModel.settings.buildCollection(
                    token = content.apiBaseUrl,
                    limit = 10,
                    cached = viewModel.items,
                )
            } catch (e: CancellationException) {
                // Rethrown so that cancellation stops the whole load instead of becoming the
                // fallback path.
                throw e
            } catch (e: Exception) {
                null
            }
            Triple(
                content,
                library?.items ?: viewModel.items,
                library?.totalCount ?: viewModel.visibleCount,
            )
        }

        loaded.fold(onSuccess = { result ->
            val content = result.first
            viewModel.loadJob = null
            viewModel.refreshing = false
            viewModel.loaded = true
            viewModel.searchQuery = content.apiBaseUrl
            viewModel.items = result.second
            viewModel.visibleCount = result.third
            val grouped = content.sections.associateBy({ it.kind }, { it.items })
            if (viewModel.navButtons == grouped && viewModel.rows.isNotEmpty()) {
                viewModel.updateContinueWatching(viewModel.visibleCount, viewModel.items)
            } else {
                // Old layout and views are cleared before grouping is replaced and sections are
                // appended, so old and new rows never mix.
                viewModel.continueLayout = null
                viewModel.clearSections()
                viewModel.navButtons = grouped
                viewModel.contentLayout.removeAllViews()
                if (viewModel.items.isNotEmpty()) {
                    viewModel.showContinueWatching(viewModel.visibleCount, viewModel.items)
                }
                // The order of these calls fixes the on-screen section order, and a category
                // missing from the content gets an empty list through orEmpty.
                viewModel.appendSection("Популярные зарубежные фильмы", grouped[Category.FOREIGN_FILMS].orEmpty(), Category.FOREIGN_FILMS)
                viewModel.appendSection("Популярные зарубежные сериалы", grouped[Category.FOREIGN_SERIES].orEmpty(), Category.FOREIGN_SERIES)
                viewModel.appendSection("Популярные российские фильмы", grouped[Category.RUSSIAN_FILMS].orEmpty(), Category.RUSSIAN_FILMS)
                viewModel.appendSection("Популярные российские сериалы", grouped[Category.RUSSIAN_SERIES].orEmpty(), Category.RUSSIAN_SERIES)
            }
            flushPending()
        }, onFailure = { error ->
            if (error is CancellationException) throw error
            viewModel.refreshing = false
            viewModel.loadJob = null
            if (!viewModel.connectivity.isOnline()) {
                // Marking the screen unloaded lets a later reloadIfLoaded skip it until a load
                // succeeds.
                viewModel.loaded = false
                viewModel.showError("Нет подключения к интернету", true)
            } else if (showErrors) {
                viewModel.showError(error.message ?: error.javaClass.simpleName, false)
            }
            flushPending()
        })
    }

    /**
     * Each flag is cleared before its call, so every request set during the load runs once, with a
     * queued refresh before a pending reload.
     */
    private fun flushPending() {
        if (viewModel.refreshQueued) {
            viewModel.refreshQueued = false
            viewModel.refresh(true)
        }
        if (viewModel.refreshPending) {
            viewModel.refreshPending = false
            viewModel.reloadIfLoaded()
        }
    }
}
