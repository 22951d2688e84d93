/*
 * Decides after playback whether a favorite should be dropped, and if so calls markWatched on the
 * local sync store for the current profile. run first checks an opt-in preference, a positive
 * franchise id and that the item is already a favorite. Movies then qualify directly, while series
 * qualify only in series mode and only when a remote batch lookup reports a finished status. Any
 * failure in that lookup counts as not finished, so the favorite stays.
 */
package app.playback

import android.content.Context
import android.util.Log
import app.cache.util.CollectionUtils
import app.favorites.LocalSyncRepository
import app.lift.util.AppHelpers
import app.network.fetch.DetailsRepository
import org.json.JSONArray
import org.json.JSONObject

class AutoRemoveFinishedFavorite(
    private val context: Context,
    private val favorite: PlaybackSession,
    private val seriesMode: Boolean,
    private val accountId: String,
    private val profileId: String
) {
    suspend fun run() {
        val applicationContext = context.applicationContext
        val preferences = applicationContext.applicationContext
            .getSharedPreferences("lift_favorite_display_preferences", Context.MODE_PRIVATE)
        // The feature is off unless the user enabled this preference; the default of false means
        // nothing happens on a fresh install.
        if (!preferences.getBoolean("remove_favorite_after_watching_v1", false)) return
        // A franchise id of zero or below gives no media id and ends the run.
        val mediaId = favorite.franchiseId
            .takeIf { it > 0 }
            ?.toString()
            ?: return
        val store = LocalSyncRepository.getInstance(applicationContext)
        if (!store.hasFavoriteItem(mediaId)) return

        // Any content type other than "movie" or "series" falls to false.
        val shouldRemove = when (favorite.contentType) {
            "movie" -> true
            "series" -> seriesMode && isSeriesFinished(applicationContext, mediaId)
            else -> false
        }
        if (!shouldRemove) return
        if (!store.markWatched(mediaId, profileId)) {
            Log.w(TAG, "Could not remove completed favorite id=$mediaId")
        }
    }

    private suspend fun isSeriesFinished(applicationContext: Context, mediaId: String): Boolean {
        // Without an account id no remote lookup is made, and the series is treated as unfinished.
        if (accountId.isBlank()) return false
        return try {
            val payload = JSONObject().put("ids", JSONArray().put(mediaId)).toString()
            val ids = listOf(payload)
            val response = DetailsRepository(applicationContext).fetchBatch("/info/batch?mode=card", ids, accountId)
            val records = buildList {
                response.body.forEach { body ->
                    addAll(AppHelpers.parseMovieItems(body))
                }
            }
            // Trimming, lowercasing and folding ё to е lets both spellings match; a missing record
            // gives an empty string, which matches no marker.
            val status = records.firstOrNull { item -> item.id == mediaId }?.serialStatus.orEmpty()
                .trim()
                .lowercase()
                .replace('ё', 'е')
            // A status counts as finished on an exact marker, or when it starts with one of the
            // two Russian markers followed by a comma.
            status in listOf("все серии", "завершен", "завершено", "completed", "finished", "1") ||
                status.startsWith("завершен,") ||
                status.startsWith("завершено,")
        } catch (error: Throwable) {
            Log.w(TAG, "Could not verify finished series id=$mediaId", error)
            false
        }
    }

    private companion object {
        private const val TAG = "NativeAutoRemoveFavorite"
    }
}
