/*
 * Runs one delayed sync. After the wait it takes and clears the pending flags under the lock, then
 * runs the sync task on the IO dispatcher and schedules a retry if it fails.
 */
package app.sync

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun FavoriteSyncManager.delayedSyncJob(delayMillis: Long) {
    if (delayMillis > 0) delay(delayMillis)
    val includeFavorites: Boolean
    val includeProgress: Boolean
    synchronized(lock) {
        includeFavorites = pendingSync
        includeProgress = pendingProgressSync
        pendingSync = false
        pendingProgressSync = false
        syncJob = null
    }
    try {
        withContext(Dispatchers.IO) { FavoriteSyncTask(includeFavorites, includeProgress).invokeSuspend() }
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so that it is not treated as a failure that schedules a retry.
        throw cancelled
    } catch (error: Exception) {
        syncMutex.withLock { scheduleRetry() }
    }
}
