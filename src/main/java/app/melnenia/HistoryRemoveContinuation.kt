/*
 * Removes one item from the history list of the controller's store and logs a warning when the
 * store returns false. The finally block always drops the id from pendingRemovals, so a failure or
 * a cancellation does not leave it marked as in flight.
 */
package app.melnenia

import android.util.Log
import app.catalog.CatalogItem
import app.favorites2.FavoriteListKind
import kotlinx.coroutines.CoroutineScope

internal class HistoryRemoveContinuation(
    private val controller: ContinueWatchingController,
    private val item: CatalogItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val removed = controller.historyStore.updateList(FavoriteListKind.HISTORY, item.id) as Boolean
            if (!removed) Log.w("NativeTvWatched", "Failed to remove history item ${item.id}")
        } finally {
            controller.pendingRemovals.remove(item.id)
        }
    }
}
