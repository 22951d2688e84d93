/*
 * Reads, writes and deletes per-title playback progress on a sync server. The public suspend entry
 * points share one gate: the "enabled" flag in the "lift_favorite_sync" preferences (default
 * true), a base URL trimmed of spaces and trailing slashes, a positive id, and a login check on
 * the IO dispatcher; only then do they hand the work to task objects that receive this client.
 * pushProgress and deleteProgressOnServers try candidate base URLs in order, marking the one that
 * gave a final answer as active.
 */
package app.playback

import android.content.Context
import app.api.ApiClient
import app.api.AppApiDomainManager
import app.api.NoAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

class FavoriteSyncClient(context: Context) {
    private val context = context.applicationContext
    internal val httpClient = app.api.ApiClient(this.context)
    internal val store = app.api.AppApiDomainManager.getInstance(this.context)

    suspend fun syncFavorite(
        baseUrl: String,
        tmdbId: Int,
        franchiseId: Long
    ): Any? {
        val prefs = context.applicationContext.getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE)
        // A disabled flag returns false just like a rejected request, so callers cannot tell the
        // two apart.
        if (!prefs.getBoolean("enabled", true)) return false

        val config = baseUrl.trim().trimEnd('/')
        if (config.isBlank()) return false
        if (tmdbId <= 0) return false

        val snapshot = withContext(Dispatchers.IO) { httpClient.isLoggedIn() }
        if (!snapshot) return false

        val key = withContext(
            Dispatchers.IO
        ) { progressCheckTask(this@FavoriteSyncClient, config, tmdbId, franchiseId) }

        return key
    }

   suspend fun checkFavorite(
        baseUrl: String,
        tmdbId: Int
    ): NativeProgressSyncSnapshot? {
        val prefs = context.applicationContext.getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE)
        // Null here also covers disabled sync, bad input and no login, so a null result does not
        // by itself mean the server has nothing stored.
        if (!prefs.getBoolean("enabled", true)) return null

        val config = baseUrl.trim().trimEnd('/')
        if (config.isBlank() || tmdbId <= 0) return null

        val snapshot = withContext(Dispatchers.IO) { httpClient.isLoggedIn() }
        if (!snapshot) return null

        // The cast throws if the task yields a non-null value of another type.
        val key = withContext(
            Dispatchers.IO
        ) { progressFetchTask(this@FavoriteSyncClient, tmdbId, config) } as NativeProgressSyncSnapshot?

        return key
    }

     suspend fun uploadProgress(
        baseUrl: String,
        progress: NativeProgressSyncSnapshot
    ): Boolean {
        val prefs = context.applicationContext.getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE)
        if (!prefs.getBoolean("enabled", true)) return false

        val config = baseUrl.trim().trimEnd('/')
        if (config.isBlank() || progress.franchiseId <= 0) return false

        val snapshot = withContext(Dispatchers.IO) { httpClient.isLoggedIn() }
        if (!snapshot) return false

        // Position and duration go out in seconds as decimals, for example positionMs 90500
        // becomes 90.5, while updatedAt stays in milliseconds.
        val key = JSONObject()
            .put("id", progress.franchiseId)
            .put("season", progress.season)
            .put("episode", progress.episode)
            .put("position", progress.positionMs / 1000.0)
            .put("duration", progress.durationMs / 1000.0)
            .put("updatedAt", progress.updatedAtMs)
            .put("subtitlesDisabled", progress.subtitlesDisabled)

        // Blank titles or labels and negative track indices are left out of the payload.
        progress.audioTitle?.let { if (it.isNotBlank()) key.put("audioTitle", it) }
        progress.audioTrack?.let { if (it >= 0) key.put("audioTrack", it) }
        progress.subtitleLabel?.let { if (it.isNotBlank()) key.put("subtitleLabel", it) }

        // A run longer than 30 seconds yields null from withTimeoutOrNull, and that, like a null
        // task result, counts as failure.
        val ok = (withTimeoutOrNull(
            30_000L
        ) { RunItemsUpdate(this@FavoriteSyncClient, config, key).run() } as Boolean?) ?: false

        // Failure records pending_progress_upload with commit, which writes synchronously; success
        // does not clear the flag here.
        if (!ok) {
             context.applicationContext.getSharedPreferences("lift_favorite_sync", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("pending_progress_upload", true)
                .commit()
        }
        return ok
    }

     fun parseProgress(raw: String, tmdbIdFallback: Int): NativeProgressSyncSnapshot? {
        val root = JSONObject(raw)
        // The record may be nested under "progress" or "item", checked in that order, or sit at
        // the top level.
        val franchise = when {
            root.opt("progress") is JSONObject -> root.optJSONObject("progress")
            root.opt("item") is JSONObject -> root.optJSONObject("item")
            else -> root
        } ?: return null

        // The first positive value wins among "id", "franchiseId", "franchise_id" and the
        // fallback; if none is positive the body is rejected with null.
        val tmdbId = franchise.optInt("id", 0).takeIf { it > 0 }
            ?: franchise.optInt("franchiseId", 0).takeIf { it > 0 }
            ?: franchise.optInt("franchise_id", 0).takeIf { it > 0 }
            ?: tmdbIdFallback.takeIf { it > 0 } ?: return null

        // An explicit positionMs is used as is; otherwise position is read as seconds, so 12.345
        // becomes 12345. Negatives clamp to 0.
        val positionMs = if (franchise.has("positionMs")) {
            franchise.optLong("positionMs", 0L)
        } else {
            (franchise.optDouble("position", 0.0) * 1000.0).toLong()
        }.coerceAtLeast(0L)

        val durationMs = if (franchise.has("durationMs")) {
            franchise.optLong("durationMs", 0L)
        } else {
            (franchise.optDouble("duration", 0.0) * 1000.0).toLong()
        }.coerceAtLeast(0L)

        val season = franchise.optInt("season", 0)
        val episode = franchise.optString("episode", "")

        // Timestamps below 1e11 are taken as seconds and scaled to milliseconds.
        val updatedAtRaw = franchise.opt("updatedAt") ?: franchise.opt("updated_at")
        // For example 5000 becomes 5000000 while 100000000000 is kept; zero, unparsable strings
        // and other types all give 0.
        val updatedAtMs = when (updatedAtRaw) {
            is Number -> updatedAtRaw.toLong().let { if (it in 1L..99_999_999_999L) it * 1000L else it }
            is String -> updatedAtRaw.trim().toLongOrNull()
                ?.let { if (it in 1L..99_999_999_999L) it * 1000L else it }
                ?: 0L
            else -> 0L
        }

        // Kind is "series" when season is positive or episode is non-blank; only season 0 with an
        // empty episode gives "movie".
        return NativeProgressSyncSnapshot(
            tmdbId,
            if (season > 0) "series" else if (episode.isBlank()) "movie" else "series",
            season,
            episode,
            positionMs,
            durationMs,
            updatedAtMs,
            franchise.optString("audioTitle").takeIf { !it.isNullOrBlank() },
            franchise.optInt("audioTrack", -1).takeIf { it >= 0 },
            franchise.optString("subtitleLabel").takeIf { !it.isNullOrBlank() },
            franchise.optBoolean("subtitlesDisabled", false)
        )
    }
    /**
     * Returns true or false once a server gives a final answer, and null when the candidates run
     * out or the list is empty. A blank, unparsable or ok-less success body counts as true; only
     * an explicit ok false fails. A retryable status that is not a network error is reported, then
     * ends the loop with false.
     */
    internal suspend fun pushProgress(candidates: List<String>, payload: JSONObject): Boolean? {
        for (candidateBase in candidates) {
            val url = "$candidateBase/sync/progress"
            val start = httpClient.postJson(url, payload.toString())

            if (start.ok) {
                store.setActiveUrl(candidateBase)
                val result = start.body.takeUnless { it.isBlank() }
                    ?.let { body -> runCatching { JSONObject(body) }.getOrNull() }
                return result?.optBoolean("ok", true) != false
            }

            if (!store.isRetryableStatus(start)) {
                store.setActiveUrl(candidateBase)
                return false
            }
            store.reportFailure(candidateBase, start)
            if (!store.isNetworkError(start)) return false
        }
        return null
    }

    /**
     * Unlike pushProgress, any retryable status moves on to the next candidate, and 404 counts as
     * success with that server made active; id 42 and ts 7 give "?id=42&updatedAt=7".
     */
    internal fun deleteProgressOnServers(buildWithHeaderUrls: List<String>, tmdbId: Int, ts: Long): Boolean? {
        for (candidateBase in buildWithHeaderUrls) {
            val url = "$candidateBase/sync/progress?id=$tmdbId&updatedAt=$ts"
            val start = httpClient.request("DELETE", url, "", emptyMap(), NoAuth.INSTANCE, true)
            if (start.ok) {
                store.setActiveUrl(candidateBase)
                val result = start.body.takeUnless { it.isBlank() }
                    ?.let { body -> runCatching { JSONObject(body) }.getOrNull() }
                return result?.optBoolean("ok", true) != false
            }
            if (start.status == 404) {
                store.setActiveUrl(candidateBase)
                return true
            }
            if (!store.isRetryableStatus(start)) {
                store.setActiveUrl(candidateBase)
                return false
            }
            store.reportFailure(candidateBase, start)
        }
        return null
    }
}
