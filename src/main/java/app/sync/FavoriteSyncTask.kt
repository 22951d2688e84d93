/*
 * Runs one favorites sync while holding FavoriteSyncManager's mutex. It reads an enable flag,
 * flushes the local queue, and stops if logged out. Otherwise it pushes pending changes, deletes
 * progress, uploads playback progress and, when due, pulls remote data. The backoff resets only if
 * every step succeeded; otherwise a retry is scheduled.
 */
package app.sync

import android.content.Context

internal class FavoriteSyncTask(
    private val forceSync: Boolean,
    private val allowMetered: Boolean,
) {

    suspend fun invokeSuspend() {
        val mutex = FavoriteSyncManager.syncMutex
        // Runs never overlap, and finally releases the lock on early returns and exceptions too.
        mutex.lock()
        try {
            val preferences = FavoriteSyncManager.appContext.applicationContext.getSharedPreferences(
                "lift_favorite_sync",
                Context.MODE_PRIVATE
            )
            // A missing flag counts as enabled.
            if (!preferences.getBoolean("enabled", true)) {
                return
            }
            // The queue is flushed even when the user is logged out.
            FavoriteSyncManager.storage.flushFavoriteQueue()
            if (!FavoriteSyncManager.apiClient.isLoggedIn()) {
                return
            }
            val pending = FavoriteSyncManager.pushPendingChanges()
            val deleted = FavoriteSyncManager.deleteProgress()
            // Because && short-circuits, the upload is attempted only after a successful deletion.
            val uploaded = deleted && FavoriteSyncManager.uploadPlaybackProgress()
            if (!deleted) {
                FavoriteSyncManager.scheduleRetry()
                return
            }
            val nowMillis = System.currentTimeMillis()
            // A remote pull runs only on a forced sync, and then at most once a minute unless allowMetered is set
            val due = forceSync && (allowMetered || nowMillis - FavoriteSyncManager.lastSyncAt >= 60_000L)
            // A skipped pull counts as success. For example, with forceSync true, allowMetered
            // false and a last sync 30,000 ms ago, due is false and pulled is true.
            val pulled = !due || FavoriteSyncManager.pullRemote()
            if (pulled && due) {
                // The timestamp advances only after a successful pull, so a failed pull stays
                // eligible on the next run.
                FavoriteSyncManager.lastSyncAt = nowMillis
            }
            if (pending && uploaded && pulled) {
                FavoriteSyncManager.backoffLevel = 0
            } else {
                FavoriteSyncManager.scheduleRetry()
            }
        } finally {
            mutex.unlock()
        }
    }
}
