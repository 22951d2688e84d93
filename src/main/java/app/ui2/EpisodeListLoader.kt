/*
 * Rebuilds the home screen's episode list from the settings object, passing the search query, 10
 * and the current items, and pushes any change into the controller.
 */
package app.ui2

import java.util.concurrent.CancellationException

class EpisodeListLoader(private val owner: HomeScreenController) {
    suspend fun load() {
        try {
            val episodes = owner.settings.buildCollection(
                owner.searchQuery,
                10,
                owner.items,
            )
            val loadKey = episodes.items == owner.items
            val totalCount = episodes.totalCount
            // No update runs when both the items and the total count are unchanged. Any failure
            // other than cancellation leaves the controller untouched.
            if (loadKey && totalCount == owner.visibleCount) return
            owner.items = episodes.items
            owner.visibleCount = totalCount
            owner.updateContinueWatching(totalCount, episodes.items)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            return
        }
    }
}
