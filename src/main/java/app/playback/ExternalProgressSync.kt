/*
 * Walks ExternalProgress.pendingUpdates and pushes each one through a FavoriteSyncClient, sending
 * the full snapshot when there is one and otherwise the episode and position. An update whose
 * token no longer matches the stored active token is skipped, and a failing update is only logged,
 * so the rest still run.
 */
package app.playback

import android.content.Context
import android.util.Log

internal class ExternalProgressSync {
    suspend fun run() {
        for (update in ExternalProgress.pendingUpdates) {
            try {
                // Only the session that is still marked active may push its progress.
                val activeToken = update.context
                    .getSharedPreferences("lift_external_progress", Context.MODE_PRIVATE)
                    .getString("active", null)
                if (activeToken != update.token) continue
                val client = FavoriteSyncClient(update.context)
                val snapshot = update.snapshot
                if (snapshot != null) {
                    client.syncSnapshot(update.itemId, snapshot)
                } else {
                    client.syncPosition(update.itemId, update.episode, update.positionMs)
                }
            } catch (error: Exception) {
                Log.w("ExternalProgress", "Progress sync failed", error)
            }
        }
    }
}
