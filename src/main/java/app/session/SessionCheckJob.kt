/*
 * Refreshes the cached plan limits for the current session fingerprint while holding the shared
 * AuthSessionState lock, so checks run one at a time. A missing fingerprint or login resets the
 * state, a recent check is skipped unless forced, and otherwise usage is fetched, with fixed
 * defaults on failure.
 */
package app.session

import android.content.Context
import android.os.SystemClock
import app.api.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.withLock

object SessionCheckJob {
    suspend fun runSessionCheck(context: Context, force: Boolean) {
        AuthSessionState.lock.withLock {
            val fingerprint = AuthSessionState.computeSessionFingerprint(context)
            if (fingerprint.isEmpty() || !ApiClient(context).isLoggedIn()) {
                AuthSessionState.resetSessionState()
                return@withLock
            }
            val now = SystemClock.elapsedRealtime()
            // Skip the request if this key was checked less than a minute ago
            if (!force && fingerprint == AuthSessionState.sessionToken) {
                val elapsed = now - AuthSessionState.lastCheckTime
                // A negative elapsed time never counts as fresh. For example, 30 000 ms since the
                // last check skips the request, and 60 000 ms does not.
                if (elapsed >= 0L && elapsed < 60_000L) {
                    return@withLock
                }
            }
            // Limits cached for another fingerprint are dropped before fetching.
            if (fingerprint != AuthSessionState.sessionToken) {
                AuthSessionState.resetSessionState()
            }
            try {
                SessionUsageFetchJob.fetchSessionUsage(AuthApiClient(context))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Request failed: fall back to the free-tier limits for this key
                AuthSessionState.sessionActive = false
                AuthSessionState.pageSize = 200
                AuthSessionState.retryCount = 5
                AuthSessionState.batchSize = 50
                AuthSessionState.sessionToken = fingerprint
                AuthSessionState.lastCheckTime = now
            }
        }
    }
}
