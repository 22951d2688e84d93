/*
 * Runs ProcessPendingItems for the item on the IO dispatcher and returns its Boolean result.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RunItemsUpdate(
    private val sync: FavoriteSyncClient,
    private val itemId: String,
    private val payload: JSONObject
) {
    suspend fun run(): Boolean = withContext(Dispatchers.IO) {
        ProcessPendingItems(sync,itemId, payload).run()
    }
}
