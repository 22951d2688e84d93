/*
 * Performs a debounced search for MobileSearchView. It waits one second, skipped when retrying
 * from an error, and searches only if queryText is still the current query. It then clears the old
 * results and fetches within an 18-second limit. Results or the error message are applied only if
 * the query has not changed in the meantime, so a stale search never overwrites a newer one.
 */
package app.ui2

import android.view.View
import app.lift.util.AppHelpers
import app.lift.util.BrowseFragment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun MobileSearchView.searchWithTimeoutCoroutine(
    retryingFromError: Boolean,
    queryText: String
) {
    if (!retryingFromError) delay(1000L)
    // The query changed while waiting; a newer search takes over
    if (currentQuery != queryText) return
    progressBar.visibility = View.VISIBLE
    emptyText.visibility = View.GONE
    adapter.clear()
    resultsContainer.removeAllViews()
    val result = runCatching {
        withTimeoutOrNull(18000L) {
            searchTokenCoroutine(this@searchWithTimeoutCoroutine, queryText)
        } ?: throw IllegalStateException("search_timeout")
    }
    result.onSuccess { found ->
        if (currentQuery == queryText) {
            progressBar.visibility = View.GONE
            searchToken = found.token
            query = queryText
            BrowseFragment.renderActors(
                activity,
                resultsContainer,
                found.sections,
                false,
                found.hasMoreResults,
                ActorDialogOpener(this)
            )
            val items = found.items
            if (items.isEmpty() && found.sections.isEmpty() && !found.hasMoreResults) {
                emptyText.text = "Ничего не найдено"
                emptyText.visibility = View.VISIBLE
            } else {
                emptyText.visibility = View.GONE
                adapter.submitItems(items)
            }
        }
    }
    val error = result.exceptionOrNull()
    if (error != null) {
        // runCatching also captures cancellation, so it is rethrown here rather than shown as a
        // failed search.
        if (error is CancellationException) throw error
        if (currentQuery == queryText) {
            progressBar.visibility = View.GONE
            query = queryText
            emptyText.text = "Не удалось выполнить поиск.\nПроверьте интернет и попробуйте ещё раз."
            emptyText.visibility = View.VISIBLE
        }
    }
}
