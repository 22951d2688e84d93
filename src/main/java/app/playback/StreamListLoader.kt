/*
 * Resolves a playlist for the given stream index, builds media content from it using stored
 * playback settings, and returns one ExternalPlaybackSource per variant of the selected episode
 * group. The resolver's endpoint feeds the franchise id, which keys the settings lookup. It throws
 * when the selected group is missing or has no variants.
 */
package app.playback

import android.net.Uri
import app.compat.MultiTypeHolder
import app.dispatch.ContentProbe
import app.host.HostActivity

suspend fun loadStreamList(
    owner: HostActivity,
    sourceKey: String,
    streamIndex: Int,
    episodeNumber: Int?,
    tag: String?,
): List<ExternalPlaybackSource> {
    val appContext = owner.applicationContext
    val resolver = StreamResolver(appContext, sourceKey)
    val endpoint = resolver.loadPlaylistOnIo(streamIndex)
    // A non-positive franchise id falls back to streamIndex; for example, id 0 with index 7 yields
    // 7.
    val franchiseId = when (endpoint) {
        is MovieItem2 -> endpoint.video.franchiseId.toInt().takeIf { it > 0 } ?: streamIndex
        is Series -> endpoint.playlist.franchiseId.takeIf { it > 0 } ?: streamIndex
    }
    val selector = ContentProbe(appContext)
    val override = selector.playbackSettings(franchiseId)
    val items = MultiTypeHolder(12, VideoCodec.AV1).buildMediaContent(endpoint, episodeNumber, tag, override)
    // getOrNull turns an out-of-range selectedIndex into the error below instead of an index
    // exception.
    val group = items.groups.getOrNull(items.selectedIndex)
        ?: error("Не найдена выбранная серия")

    return group.variants.map { stream ->
        val tier = stream.codec
        // Movies resume only from an override that is an app.favorites.Movie; series resume from a
        // lookup by episode, franchise and season; otherwise 0.
        val positionMs = when (endpoint) {
            is MovieItem2 -> (override as? app.favorites.Movie)?.positionMs ?: 0L

            is Series ->
                selector.findSeries(group.episode.episode ?: "", franchiseId, group.episode.season ?: 0)?.positionMs
                    ?: 0L
        }
        // An H264 variant is labelled as an m3u8 manifest, and every other codec as mpd.
        ExternalPlaybackSource(
            label = items.playlistId,
            uri = Uri.parse(stream.url),
            manifestExtension = if (tier == VideoCodec.H264) "m3u8" else "mpd",
            playlistId = streamIndex,
            apiBaseUrl = resolver.baseUrl,
            tier = tier,
            positionMs = positionMs,
            franchiseId = franchiseId,
            contentType = group.episode.contentType,
            season = group.episode.season ?: 0,
            episode = group.episode.episode ?: "",
            durationMs = group.durationMs ?: 0L,
        )
    }.ifEmpty { throw IllegalArgumentException("Нет потоков выбранного видео") }
}
