/*
 * Pulls the server's sync state and reduces it to sets of favorite, section and progress ids.
 * fetch returns null when logged out, when the request fails or reports no success, or when the
 * body is not JSON. Otherwise, missing lists become empty sets.
 */
package app.sync

import org.json.JSONArray
import org.json.JSONObject

internal class SyncPullFetcher {
    companion object {
        /**
         * Entries that are not objects or whose id is blank or missing are skipped, and duplicates
         * collapse, so [{id:a},{id:a},{}] gives {a}.
         */
        fun parseIds(array: JSONArray?): Set<String> {
            if (array == null) return emptySet()
            return (0 until array.length())
                .mapNotNull { array.optJSONObject(it)?.optString("id")?.takeIf(String::isNotBlank) }
                .toSet()
        }
    }

    suspend fun fetch(): ServerSnapshot? {
        if (!FavoriteSyncManager.apiClient.isLoggedIn()) return null
        val response = FavoriteSyncManager.sendRequest(
            method = "POST",
            path = "/sync/pull",
            body = "{}"
        ) ?: return null
        if (!response.ok || !with(FavoriteSyncManager) { response.isSuccess() }) return null
        val root = runCatching { JSONObject(response.body) }.getOrNull() ?: return null
        // Accepts the payload either wrapped in a data object or at the top level.
        val data = root.optJSONObject("data") ?: root
        val playbackIds = data.opt("progress")
        // Progress may come as an array of objects with ids or as an object keyed by id.
        val ids = when (playbackIds) {
            is JSONArray -> parseIds(playbackIds)
            is JSONObject -> playbackIds.keys().asSequence().toSet()
            else -> emptySet()
        }
        return ServerSnapshot(
            favoriteIds = parseIds(data.optJSONArray("favorites")),
            sectionIds = parseIds(data.optJSONArray("favoriteSections")),
            progressIds = ids
        )
    }
}
