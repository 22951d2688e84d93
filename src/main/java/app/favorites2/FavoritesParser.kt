/*
 * Waits for the session-clear step, then turns the stored favorites_v1 JSON array into a
 * FavoriteIndex of StoredFavorite entries in first-seen order. If the JSON cannot be parsed, the
 * result is an empty index.
 */
package app.favorites2

import android.content.Context
import app.compat.ContentRepository
import app.favorites.LocalSyncRepository
import app.session.AuthSessionState
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun parseFavorites(state: ContentRepository): FavoriteIndex {
    suspendCoroutineUninterceptedOrReturn { AuthSessionState.clearSessionData(state.secondary as Context, false, it) }
    val rawArray = (state.tertiary as LocalSyncRepository).getSnapshotValue("favorites_v1", "[]")
    val array = runCatching { JSONArray(rawArray) }.getOrNull()
    val favorites = if (array == null) {
        emptyList()
    } else {
        // With putIfAbsent the first occurrence of an id wins, both its position and its kind. For
        // example, ["a", {"id":"a","type":3}] yields one entry "a" with a null kind. Items that
        // are neither strings nor objects are skipped.
        val direct = LinkedHashMap<String, StoredFavorite>()
        for (index in 0 until array.length()) {
            when (val item = array.opt(index)) {
                is String -> {
                    val id = item.trim()
                    if (id.isNotBlank()) direct.putIfAbsent(id, StoredFavorite(null, id))
                }
                is JSONObject -> {
                    val id = item.optString("id", "").trim()
                    if (id.isBlank()) continue
                    // "type" takes priority over "favoriteType". Numbers are truncated (3.9
                    // becomes 3), and strings such as " 4 " parse to 4. Any value that cannot be
                    // parsed or lies outside 1..7 leaves the kind null.
                    val rawType = when {
                        item.has("type") -> item.opt("type")
                        item.has("favoriteType") -> item.opt("favoriteType")
                        else -> null
                    }
                    val kind = when (rawType) {
                        is Number -> rawType.toInt()
                        is String -> rawType.trim().toIntOrNull()
                        else -> null
                    }?.takeIf { it in 1..7 }
                    direct.putIfAbsent(id, StoredFavorite(kind, id))
                }
            }
        }
        direct.values.toList()
    }
    return FavoriteIndex(favorites)
}
