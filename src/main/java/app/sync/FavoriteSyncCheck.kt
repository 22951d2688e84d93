/*
 * Sets favorite sync on or off under the sync mutex. A changed value that saves successfully emits
 * a sync event. Turning sync on also marks progress for upload and schedules an immediate full
 * sync.
 */
package app.sync

import android.content.Context
import kotlinx.coroutines.sync.withLock

internal suspend fun FavoriteSyncManager.favoriteSyncCheck(forced: Boolean, attempts: Int, batchSize: Int): Boolean {
    syncMutex.withLock {
        // A missing key reads as enabled, so forced true with no stored value counts as unchanged.
        val enabledChanged = appContext.applicationContext
            .getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE)
            .getBoolean("enabled", true) != forced
        val saved = enabledChanged && storage.setFavoriteSyncEnabled(forced)
        if (saved && forced) {
            appContext.applicationContext
                .getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("pending_progress_upload", true)
                .commit()
            storage.flushHistoryQueue()
            scheduleSync(0L, true, true)
        }
        if (saved) syncEvents.tryEmit(Unit)
        // An unchanged setting counts as success; a failed save does not.
        return saved || !enabledChanged
    }
}
