/*
 * Uses the result's own magnet field when it holds any non-blank text. Otherwise it builds a
 * resolve query from the URI-encoded tracker and id, then reads the magnet from the JSON reply.
 */
package app.nordavio

import android.net.Uri
import io.lift.app.torrent.TorrentSearchActivity
import org.json.JSONObject

/**
 * Returns the magnet link of a search result, asking the server to resolve it when the result has none.
 */
class MagnetResolveCoroutine(
    private val activity: TorrentSearchActivity,
    private val request: JSONObject,
) {
    suspend operator fun invoke(): String {
        val magnet = request.optString("magnet")
        if (!magnet.isBlank()) {
            return magnet
        }
        val path =
            "/torrents/resolve?tracker=" + Uri.encode(request.optString("tracker")) + "&id=" +
                Uri.encode(request.optString("id"))

        val data = TorrentSearchActivity.requestJson(activity, path) as JSONObject
        // An "error" key becomes an exception carrying the localized text, which the calling
        // launch shows to the user.
        if (data.has("error")) {
            throw java.lang.IllegalStateException(
                TorrentSearchActivity.localizeError(
                    activity,
                    data.getString("error"),
                ),
            )
        }
        return data.getString("magnet")
    }
}
