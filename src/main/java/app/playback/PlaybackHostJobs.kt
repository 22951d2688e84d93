package app.playback

import kotlinx.coroutines.coroutineScope

/**
 * The auto-skip state of the title playing. The skip sections come with the title's entries;
 * this keeps which of them were skipped already ("type:start:end"), for the item (index and
 * variant) in lastMediaKey, so each section is skipped at most once per item.
 */
class SkipMarkerCache {
    val markers = LinkedHashSet<String>()
    var lastMediaKey: String? = null

    /** The playlist the markers belong to. */
    var playlistId = 0

    val handledSectionKeys: MutableSet<String> get() = markers

    /** Starts the markers of a title: another playlist forgets the sections skipped so far. */
    fun load(playlistId: Int) {
        if (this.playlistId != playlistId) {
            this.playlistId = playlistId
            markers.clear()
            lastMediaKey = null
        }
    }
}

/** Opens a request: resolves its playable source (local file, torrent, offline index, API) and opens it. */
object PlaybackLoader {
    suspend fun load(
        host: PlaybackHostController,
        apiBaseUrl: String,
        request: PlaybackRequest,
        localFileUri: String?,
        torrentUrl: String?,
        playlistId: Int,
        startSeason: Int?,
        startEpisode: String?,
    ) = openOfflinePlaybackJob(apiBaseUrl, request, host, localFileUri, torrentUrl, playlistId, startSeason, startEpisode)
}

/** The loop restarted at each open: auto episode switch at an item's end and auto skip of sections. */
object StatsTicker {
    suspend fun run(host: PlaybackHostController) {
        coroutineScope { autoSkipLoop(this, host) }
    }
}

/** Asks the manifest of one entry again for its duration and variant (selectStreamVariant). */
object DurationProbe {
    suspend fun load(host: PlaybackHostController, index: Int, playback: PreparedPlayback, entry: PlaybackEntry) =
        selectStreamVariant(host, index, playback, entry)
}

/** An entry of the title as the variant step (selectStreamVariant) names it. */
typealias PlaylistGroup = PlaybackEntry
