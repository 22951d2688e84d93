/*
 * Runs a full sync pass under the sync mutex. It first flushes queued favorites and stops if the
 * user is logged out or sync is disabled. Otherwise it clears session data, marks progress for
 * upload, flushes history, pushes changes, and then clears, pulls and re-uploads playback
 * progress. Full success resets the backoff and records the sync time; anything else schedules a
 * retry.
 */
package app.sync

import android.content.Context
import app.session.AuthSessionState
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal suspend fun FavoriteSyncManager.syncRunner() {
    syncMutex.withLock {
        storage.flushFavoriteQueue()
        if (!apiClient.isLoggedIn() || !appContext.applicationContext
                .getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE)
                .getBoolean("enabled", true)
        ) return
        suspendCoroutineUninterceptedOrReturn { AuthSessionState.clearSessionData(appContext, true, it) }
        appContext.applicationContext
        .getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE)
        .edit()
            .putBoolean("pending_progress_upload", true)
            .commit()
        storage.flushHistoryQueue()
        // Each later step only runs when the one before it succeeded.
        val pushed = pushPendingChanges()
        // deleteProgress runs whether or not the push succeeded; pushed only affects the final
        // result.
        val playbackCleared = deleteProgress()
        val playbackPulled = if (playbackCleared) pullRemote() else false
        val playbackUploaded = if (playbackPulled) uploadPlaybackProgress() else false
        val ready = pushed && playbackCleared && playbackPulled && playbackUploaded
        if (ready) {
            backoffLevel = 0
            lastSyncAt = System.currentTimeMillis()
        } else {
            scheduleRetry()
        }
    }
}
