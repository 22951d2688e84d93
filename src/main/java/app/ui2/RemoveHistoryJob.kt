/*
 * Removes one history entry from the mobile database and brings the screen's history state into
 * line with it. If the removal fails, the unchanged list is submitted again when the history tab
 * is shown. On success, the entry is dropped locally, any secondary load is cancelled, and the
 * counters are lowered. The screen then refreshes and, when history is showing, shows either the
 * empty state or the new list.
 */
package app.ui2

import app.favorites2.FavoriteListKind as ListKind
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class RemoveHistoryJob(
    private val owner: FavoritesScreen,
    private val id: String
) : suspend (CoroutineScope) -> Unit {
    /** The form the history row's remove button launches (DownloadButtonClickListener). */
    constructor(owner: FavoritesScreen, id: String, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(owner, id)

    override suspend fun invoke(scope: CoroutineScope) {
        val removed = owner.mobileDatabase.removeEntry(ListKind.HISTORY, id)
        if (!removed) {
            if (owner.mode == DetailTab.HISTORY) {
                owner.historyAdapter.submit(owner.historyEntries)
            }
            return
        }
        owner.historyEntries = owner.historyEntries.filter { it.item.id != id }
        owner.secondaryLoadJob?.cancel()
        // A count already at 0 stays at 0, so a repeated removal cannot push the counters
        // negative.
        owner.historyLoaded = (owner.historyLoaded - 1).coerceAtLeast(0)
        owner.historyTotal = (owner.historyTotal - 1).coerceAtLeast(0)
        // The displayed count follows the lowered total.
        owner.historyCount = owner.historyTotal
        owner.refresh()
        if (owner.mode == DetailTab.HISTORY) {
            if (owner.historyEntries.isEmpty()) {
                owner.showEmptyHistory()
                return
            }
            owner.historyAdapter.submit(owner.historyEntries)
            // Posting defers the scroll restore until the list view has processed the newly
            // submitted entries.
            owner.listView.post { owner.restoreHistoryScroll() }
        }
    }
}
