/*
 * Fetches the first page of watch history (offset 0), passing the saved API base URL only when it
 * is not blank, and stores the rows, counts and next offset on the screen before showing it.
 */
package app.ui2

import java.util.concurrent.CancellationException

internal class HistoryLoader(
    private val screen: FavoritesScreen
) {
    suspend fun load() {
        try {
            val loadedHistory = screen.imageLoader.fetchWatchHistory(
                screen.apiBaseUrl.takeUnless { it.isBlank() },
                0
            )
            // Results are dropped if the user left the history tab while the fetch ran.
            if (screen.mode != DetailTab.HISTORY) return
            screen.apiBaseUrl = loadedHistory.apiBaseUrl
            screen.history = loadedHistory.rows
            screen.historyCount = loadedHistory.totalCount
            screen.historyLoadedCount = loadedHistory.nextOffset
            screen.historyTotalCount = loadedHistory.totalCount
            screen.loading = false
            screen.showHistory()
            screen.contentLayout.post(DelayedAction(screen, 3))
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: Throwable) {
            screen.showError("Не удалось загрузить историю")
        }
    }
}
