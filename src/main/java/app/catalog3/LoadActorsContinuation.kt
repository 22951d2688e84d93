/*
 * Runs one search request for SearchFragment and renders its outcome as actors, a grid of result
 * cards, an empty message or an error. loadActors asks the repository and drops the outcome if the
 * fragment's requestId or currentQuery changed meanwhile. On success it stores the returned
 * apiBaseUrl in savedQuery, fills the actor row and rebuilds the grid renderer's state. On failure
 * it shows an error with retry. LoadActorsContinuation exposes the call as a suspend lambda over a
 * CoroutineScope.
 */
package app.catalog3

import android.view.View
import io.lift.app.R
import app.cards.ChunkedBindRunnable
import app.cards.GridPopulator
import app.catalog.SearchRepository
import kotlinx.coroutines.CoroutineScope
import app.settings.TvUiPreferences
import kotlin.jvm.internal.Ref
import java.util.concurrent.CancellationException

internal suspend fun SearchFragment.loadActors(requestId: Long, query: String, force: Boolean) {
        // runCatching also catches cancellation, which the failure branch rethrows so the
        // coroutine still ends as cancelled.
        val result = runCatching {
            (lazyResult.value as SearchRepository).searchMovies(query, savedQuery)
        }

        // A newer search has started in the meantime; drop this outcome.
        if (requestId != this.requestId || query != currentQuery) return
        result.getOrNull()?.let { searchResult ->
            savedQuery = searchResult.apiBaseUrl
            loading.visibility = View.GONE
            populateActors(
                requireHostActivity(),
                container = actors,
                actors = searchResult.actors,
                searching = true,
                failed = searchResult.actorSearchFailed,
                onActorClick = this::onActorSelected,
            )

            // The empty message appears only when nothing came back and the actor search did not
            // fail; a failed actor search still takes the grid path.
            if (searchResult.items.isEmpty() &&
                searchResult.actors.isEmpty() &&
                !searchResult.actorSearchFailed
            ) {
                GridPopulator.reset(gridRenderer)
                showMessage(getString(R.string.sr_empty), false)
            } else {
                message.visibility = View.GONE
                retry.visibility = View.GONE
                if (searchResult.items.isEmpty() && force) {
                    // With force and no cards, focus is requested after the actor row has handled
                    // its pending layout.
                    actors.post { requestVisibleFocus() }
                }
                val renderer = gridRenderer
                // Only a forced search passes a callback that focuses the first bound card.
                val onFirstCard: ((View) -> Unit)? = if (force) { card: View -> card.requestFocus() } else null
                val items = searchResult.items
                // Any earlier pending bind is cancelled before the tracker, grid and card list are
                // cleared for the new results.
                renderer.cancelPending()
                val chunkSize = renderer.chunkSize
                val tracker = renderer.visibilityTracker
                tracker.reset()
                tracker.tracked.clear()
                val grid = renderer.grid
                grid.removeAllViews()
                renderer.cards.clear()
                renderer.freshLoad = true
                // Preferences are reloaded from the renderer's context on every fresh load.
                renderer.uiPreferences = TvUiPreferences(renderer.context).load()
                renderer.prepare(items.size)
                if (items.isEmpty()) {
                    // With no items nothing is posted and binding is finished at once.
                    renderer.finishBinding()
                } else {
                    // Cards are bound in chunks across animation frames.
                    val position = Ref.IntRef()
                    // The IntRef holds the bind position shared by each run of the chunked
                    // runnable.
                    val bind = ChunkedBindRunnable(chunkSize, renderer, position, items, onFirstCard)
                    renderer.pendingBind = bind
                    grid.postOnAnimation(bind)
                }
            }
        }

        result.exceptionOrNull()?.let { error ->
            if (error is CancellationException) throw error
            loading.visibility = View.GONE
            // When the error has no message, its class's simple name is shown instead.
            showMessage(getString(R.string.sr_error, error.message ?: error.javaClass.simpleName), true)
            if (force) {
                // Only a forced search moves focus to the retry button.
                retry.requestFocus()
            }
        }
    }

/** The search job SearchFragment.search launches: loadActors for one request. */
class LoadActorsContinuation(
    private val requestId: Long,
    private val fragment: SearchFragment,
    private val query: String,
    private val force: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.loadActors(requestId, query, force)
}
