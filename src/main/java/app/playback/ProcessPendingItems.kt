/*
 * Starts the store and pushes the payload to the item's candidates. If that push gives null, it
 * retries once with refreshed domains, and a second null means false.
 */
package app.playback

import org.json.JSONObject

class ProcessPendingItems(
    private val itemSync: FavoriteSyncClient,
    private val itemId: String,
    private val payload: JSONObject
) {
    suspend fun run(): Boolean {
       val store= itemSync.store
        store.ensureStarted()
        val pendingList = store.buildCandidates(itemId)
        itemSync.pushProgress(pendingList, payload)?.let { return it }
        return itemSync.pushProgress(store.refreshDomains(pendingList), payload) ?: false
    }
}
