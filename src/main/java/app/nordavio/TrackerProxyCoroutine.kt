package app.nordavio

import io.lift.app.torrent.TorrentSearchActivity

/**
 * Requests the tracker-proxy settings from the server.
 */
class TrackerProxyCoroutine(
    private val activity: TorrentSearchActivity,
) {
    /**
     * Returns the parsed response untyped. Callers cast it to JSONObject.
     */
    suspend operator fun invoke(): Any? =
        TorrentSearchActivity.requestJson(activity, "/torrents/tracker-proxy")
}
