/*
 * Requests session usage from the server, parses it with defaults for missing fields, and caches
 * the premium flags and limits in AuthSessionState. The fingerprint is read before and after the
 * request, and the cache is written only when both readings match and are non-empty. The parsed
 * usage is returned either way, and request exceptions propagate to the caller.
 */
package app.session

import android.os.SystemClock
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SessionUsageFetchJob {
    suspend fun fetchSessionUsage(service: AuthApiClient): NativeAuthSessionUsage {
        val expectedKey = withContext(Dispatchers.IO) { AuthSessionState.computeSessionFingerprint(service.appContext.applicationContext) }
        val response = service.sendRequest("/auth/session-usage", JSONObject(), true)
        // Negative counts clamp to 0 and the session limit to at least 1, so a missing or bad
        // value never yields a zero limit.
        val activeSessions = response.optInt("activeSessions", 0).coerceAtLeast(0)
        val sessionLimit = response.optInt("sessionLimit", 1).coerceAtLeast(1)
        val premiumJson = response.optJSONObject("premium")
        val premiumStatus =
            if (premiumJson != null) {
                NativePremiumStatus(
                    premiumJson.optBoolean("active", false),
                    premiumJson.optBoolean("expired", false),
                    premiumJson.optString("plan", "free"),
                    premiumJson.optString("name", "Free"),
                    premiumJson.optBoolean("lifetime", false),
                    premiumJson.optString("expiresAt", "").let { if (it == "null") "" else it }
                )
            } else {
                NativePremiumStatus(
                    false,
                    false,
                    "free",
                    "Free",
                    false,
                    ""
                )
            }
        val favoriteLimit = response.optInt("favoriteLimit", 200)
        val favoriteSectionLimit = response.optInt("favoriteSectionLimit", 5)
        val progressLimit = response.optInt("progressLimit", 50)
        val usage = NativeAuthSessionUsage(
            activeSessions,
            sessionLimit,
            premiumStatus,
            favoriteLimit,
            favoriteSectionLimit,
            progressLimit
        )
        // Only cache the limits if the account did not change while the request was running
        if (expectedKey.isNotEmpty() && withContext(Dispatchers.IO) { AuthSessionState.computeSessionFingerprint(service.appContext) } == expectedKey) {
            AuthSessionState.sessionActive = usage.premium.active
            AuthSessionState.sessionExpired = usage.premium.expired
            // The cached limits have floors equal to the fallback defaults. A server favoriteLimit
            // of 100 caches 200, and 500 000 caches 100 000, while the returned usage keeps the
            // raw value.
            AuthSessionState.pageSize = usage.favoriteLimit.coerceIn(200, 100_000)
            AuthSessionState.retryCount = usage.favoriteSectionLimit.coerceIn(5, 10_000)
            AuthSessionState.batchSize = usage.progressLimit.coerceIn(50, 100_000)
            AuthSessionState.sessionToken = expectedKey
            AuthSessionState.lastCheckTime = SystemClock.elapsedRealtime()
        }
        return usage
    }
}
