/*
 * Requests hash-grouped torrent search results for the intent's franchise, optionally filtered by
 * a query, then stores the items and a per-tracker warning summary on the activity and renders
 * them. On failure other than cancellation it clears the loading flag and adds a retry button that
 * reruns loadReleases with the same includeWarnings.
 */
package app.nordavio

import android.net.Uri
import io.lift.app.torrent.TorrentSearchActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

suspend fun CoroutineScope.loadTorrentSearch(activity: TorrentSearchActivity, hasQuery: Boolean, query: String, includeWarnings: Boolean) {
    try {
            // The query is percent-encoded; when hasQuery is false no q parameter is sent, even if
            // query is non-empty.
            val suffix = if (hasQuery) "&q=${Uri.encode(query)}" else ""
            // A missing franchise extra sends franchise_id=0.
            val response: JSONObject = activity.fetchJson(
                "/torrents/search?franchise_id=${activity.intent.getIntExtra("franchise", 0)}&group=hash$suffix"
            )

            activity.applySearchMeta(response)
            val torrents = response.optJSONArray("items")
            val warningsJson = response.optJSONObject("warnings")
            // Each warnings key becomes one line; a key holding three entries gives "3 из" plus
            // its tracker label, and a non-array value counts as 0.
            val warnings = warningsJson?.keys()
                ?.asSequence()
                ?.map { key ->
                    "${warningsJson.optJSONArray(key)?.length() ?: 0} из ${activity.trackerLabel(key)}"
                }
                ?.filterNotNull()
            // With no warnings object this is an empty string.
            activity.warningsText = warnings
                ?.joinToString("\n")
                .orEmpty()
            // Non-object entries are skipped, and missing items yields an empty list.
            activity.releaseItems = buildList {
                for (i in 0 until (torrents?.length() ?: 0)) torrents?.optJSONObject(i)?.let(::add)
            }
            activity.searchLoaded = true
            activity.searchLoading = false
            activity.renderReleases()
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Exception) {
        activity.searchLoading = false
        activity.status.setText("Не удалось загрузить раздачи")
        activity.addText(activity.releases, "Проверьте подключение и повторите поиск.", 16)
        activity.addButton(activity.releases, "Повторить поиск") { activity.loadReleases(includeWarnings) }
    }
}
