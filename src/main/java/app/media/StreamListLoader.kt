package app.media

import android.content.Context
import app.playback.MovieItem2
import app.playback.PlaybackSubtitle
import app.playback.Series
import app.playback.StreamApi
import app.util.ComparatorAdapter

/**
 * Throws IllegalArgumentException for a non-positive id and IllegalStateException when no entry
 * has a usable http(s) URL.
 */
internal class StreamListLoader(private val context: Context, private val baseUrl: String, private val contentId: Int) {
    suspend operator fun invoke(): StreamResolverResult {
        require(contentId > 0) { "Не найден плейлист фильма" }
        val appContext = context.applicationContext
        val result = StreamApi(appContext, baseUrl).loadPlaylistOnIo(contentId)
        // A movie yields at most one entry, with null season and episode id.
        val partial = when (result) {
            is MovieItem2 -> {
                val video = result.video
                StreamResolverResult(
                    listOfNotNull(
                        buildEntry(
                            null,
                            null,
                            video.title,
                            video.hlsUrl,
                            video.dashVp9Url,
                            video.dashAv1Url,
                            video.audio?.tracks ?: emptyList(),
                            video.subtitles,
                        )
                    ),
                    null,
                    null,
                )
            }
            is Series -> {
                val playlist = result.playlist
                // Hidden seasons are dropped. Episodes without a usable URL vanish through
                // mapNotNull, so a season may add nothing.
                val items = playlist.seasons
                    .filter { !it.hidden }
                    .sortedWith(PlaylistComparator(0))
                    .flatMap { season ->
                        season.episodes
                            .sortedWith(ComparatorAdapter(8, PlaylistComparator(1)))
                            .mapNotNull { episode ->
                                buildEntry(
                                    season.number,
                                    episode.id,
                                    episode.title?.takeIf { !it.isBlank() } ?: episode.id,
                                    episode.hlsUrl,
                                    episode.dashVp9Url,
                                    episode.dashAv1Url,
                                    episode.audio?.tracks ?: emptyList(),
                                    episode.subtitles,
                                )
                            }
                    }
                val current = playlist.current
                StreamResolverResult(items, current?.season, current?.episode)
            }
        }
        // This runs after filtering, so a playlist with only hidden seasons or only non-http URLs
        // fails here.
        check(partial.items.isNotEmpty()) { "Нет доступных серий или потоков для трансляции" }
        val extras = when (result) {
            is MovieItem2 -> result.video.extras
            is Series -> result.playlist.extras
        }
        val metadata = when (result) {
            is MovieItem2 -> result.video.metadata
            is Series -> result.playlist.metadata
        }
        // Prefer the id reported by the server when it is positive.
        val resolvedId = when (result) {
            is MovieItem2 -> result.video.id.takeIf { it > 0L }?.toInt() ?: contentId
            is Series -> result.playlist.id.takeIf { it > 0 } ?: contentId
        }
        // The partial result only carries items and position. The final one adds the id, extras
        // and metadata.
        return StreamResolverResult(partial.items, partial.season, partial.episode, resolvedId, extras, metadata)
    }

    // Keeps only http(s) stream URLs; returns null when none remain.
    private fun buildEntry(
        season: Int?,
        episodeId: String?,
        title: String?,
        hlsUrl: String?,
        dashVp9Url: String?,
        dashAv1Url: String?,
        audioTracks: List<*>,
        subtitles: List<PlaybackSubtitle>,
    ): StreamEntry? {
        val urls = ArrayList<String>()
        val labels = ArrayList<String>()
        val formats = ArrayList<String>()
        // The order is fixed as HLS, VP9, AV1. The three lists stay index-aligned, so with only an
        // AV1 URL each list holds one element.
        for ((url, label, format) in listOf(
            Triple(hlsUrl, "HLS · H.264", "m3u8"),
            Triple(dashVp9Url, "DASH · VP9", "mpd"),
            Triple(dashAv1Url, "DASH · AV1", "mpd"),
        )) {
            val trimmed = url?.trim() ?: ""
            if (!trimmed.startsWith("https://") && !trimmed.startsWith("http://")) continue
            urls.add(trimmed)
            labels.add(label)
            formats.add(format)
        }
        if (urls.isEmpty()) return null
        return StreamEntry(
            season,
            episodeId,
            title,
            urls,
            labels,
            formats,
            ArrayList(audioTracks),
            ArrayList(subtitles.map { it.url }),
            ArrayList(subtitles.map { it.label }),
        )
    }
}
