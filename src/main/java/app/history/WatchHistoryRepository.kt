/*
 * Builds pages of watch history by reading a page of HISTORY entries from the content store and
 * attaching playback progress from the favorite store's exported progress JSON. The export is
 * parsed once per call on the IO dispatcher. Each page item is matched to a progress entry by its
 * key, or else by scanning all entries for one whose normalized id fields equal the item's id.
 * Missing fields fall back to zero or empty values, so every page item yields a row even without
 * progress. readMillis, a companion extension, turns position and duration into non-negative
 * milliseconds.
 */
package app.history

import android.content.Context
import app.compat.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.favorites2.FavoriteListKind
import org.json.JSONObject
import app.favorites.FavoriteSyncPrefs
import app.favorites.LocalSyncRepository

class WatchHistoryRepository(context: Context) {
    val store = ContentRepository(context.applicationContext, "tv")
    val database = FavoriteSyncPrefs.INSTANCE.getFavoriteStore(context.applicationContext)

    suspend fun loadWatchHistory(
        query: String,
        offset: Int = 0,
        limit: Int = 20
    ): TvHistoryPage {
        val page = store.loadPageRange(
            FavoriteListKind.HISTORY,
            query,
            limit,
            offset
        )

        // The whole export is parsed on every call; text that is not a JSON object makes the
        // JSONObject constructor throw out of loadWatchHistory.
        val rawProgress = withContext(Dispatchers.IO) {
            JSONObject(database.exportPlaybackProgressJson())
        }

        val items = page.items.map { item ->
            // Fall back to the first entry whose id fields resolve to the item's id.
            val rawEntry = rawProgress.optJSONObject(item.id) ?: rawProgress.keys()
                .asSequence()
                .mapNotNull { key ->
                    val entry = rawProgress.optJSONObject(key) ?: return@mapNotNull null

                    // Candidates are tried in this order, and the first one that is non-blank
                    // after normalization wins, with the map key last. An entry with a non-blank
                    // franchiseId is therefore matched by that value and never by its key.
                    val id = sequenceOf(
                        entry.optString("franchiseId", ""),
                        entry.optString("franchise_id", ""),
                        entry.optString("contentId", ""),
                        entry.optString("id", ""),
                        key
                    )
                        .map {
                            LocalSyncRepository.normalizeId(it).orEmpty()
                        }
                        .firstOrNull { it.isNotBlank() }
                        .orEmpty()

                    entry.takeIf {
                        id == item.id
                    }
                }
                .firstOrNull()
                    ?: JSONObject()

            TvHistoryRow(
                item,
                WatchProgress(
                    rawEntry.readMillis(
                        "positionMs",
                        "position"
                    ),
                    rawEntry.readMillis(
                        "durationMs",
                        "duration"
                    ),
                    rawEntry.optString("episode", "").trim(),
                    rawEntry.optInt("season", 0).coerceAtLeast(0),
                    rawEntry.optLong("updatedAt", 0L).let { timestamp ->
                        // Values below 10^12 are seconds and are converted to milliseconds.
                        when {
                            // Example: 1_500 becomes 1_500_000, while zero or negative values
                            // become 0.
                            timestamp <= 0L -> 0L
                            timestamp < 1_000_000_000_000L -> timestamp * 1000L
                            else -> timestamp
                        }
                    }
                )
            )
        }

        return TvHistoryPage(page.apiBaseUrl, items, page.totalCount, page.nextOffset)
    }

    companion object {
        @JvmStatic
        fun JSONObject.readMillis(primary: String, fallback: String): Long {
            // NaN is the sentinel for an absent or non-numeric primary value, because 0 is a valid
            // position.
            val primaryValue = optDouble(primary, Double.NaN)

            if (!primaryValue.isNaN()) return primaryValue.toLong().coerceAtLeast(0L)

            // The fallback field is read as seconds: 12.5 gives 12500 ms. If both fields are
            // missing the result is 0, and negative values clamp to 0.
            return (optDouble(fallback, 0.0) * 1000)
                .toLong()
                .coerceAtLeast(0L)
        }
    }
}
