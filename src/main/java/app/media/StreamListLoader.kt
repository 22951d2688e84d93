/*
 * Loads a title's stream list and turns it into a FranchiseCatalog for casting. ParseVideoJob runs
 * against StreamApi, and the result type picks the branch: a movie becomes one entry, while a
 * series becomes the episodes of its unblocked seasons in season and then episode order. Each
 * entry passes through buildEntry, which drops entries without an http(s) URL, and an empty list
 * ends the load with IllegalStateException. The returned catalog reuses the items and defaults and
 * adds the resolved id and two domain lists from the same result.
 */
package app.media

import android.content.Context
import app.playback.MovieItem2
import app.playback.PlaybackSubtitle
import app.playback.Series
import app.playback.PlaybackEpisodeDto
import app.playback.StreamApi
import app.playback.ParseVideoJob

/**
 * As a suspend function of a CoroutineScope it can be passed straight to coroutine builders; the
 * scope itself is ignored.
 */
internal class StreamListLoader(private val contentId: Int, private val context: Context, private val baseUrl: String) : suspend (kotlinx.coroutines.CoroutineScope) -> FranchiseCatalog {
    // The Java callers hand the loader to runBlocking, passing a null completion as the suspend
    // lambda's constructor did.
    constructor(contentId: Int, context: Context, baseUrl: String, completion: kotlin.coroutines.Continuation<*>?) : this(contentId, context, baseUrl)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): FranchiseCatalog = invoke()

    /**
     * Named entry point for the same work as invoke.
     */
    suspend fun load(): FranchiseCatalog = invoke()

    suspend operator fun invoke(): FranchiseCatalog {
        // A zero or negative id throws IllegalArgumentException before the parser is created.
        require(contentId > 0) { "Не найден плейлист фильма" }
        // Only the application context is handed to StreamApi, never the caller's own Context.
        val appContext = context.applicationContext
        val result = ParseVideoJob(StreamApi(appContext, baseUrl), contentId).run()
        val partial = when (result) {
            is MovieItem2 -> {
                val video = result.video
                // The movie entry has no season or episode. listOfNotNull yields an empty list
                // when buildEntry rejects every URL, which the check below turns into an error.
                FranchiseCatalog(
                    listOfNotNull(
                        buildEntry(
                            null,
                            null,
                            video.title,
                            video.hls,
                            video.dashVp9,
                            video.dashAv1,
                            video.audio?.names ?: emptyList<Any?>(),
                            video.cc as List<PlaybackSubtitle>,
                        )
                    ),
                    null,
                    null, 0, 8,
                )
            }
            is Series -> {
                // Blocked seasons are skipped. Episodes sort by the digits of their id, so "E10"
                // gives 10 and "1-2" gives 12; ids with no digits, or too many for an Int, sort as
                // 0 and come first, and ties keep server order because the sort is stable.
                val playlist = result.playlist
                val items = playlist.seasons
                    .filter { !it.blocked }
                    .sortedBy { it.season }
                    .flatMap { season ->
                        (season.episodes as List<PlaybackEpisodeDto>)
                            .sortedBy { it.episode.filter(Char::isDigit).toIntOrNull() ?: 0 }
                            .mapNotNull { episode ->
                                buildEntry(
                                    season.season,
                                    episode.episode,
                                    episode.title?.takeIf { !it.isBlank() } ?: episode.episode,
                                    episode.hls,
                                    episode.dashVp9,
                                    episode.dashAv1,
                                    episode.audio?.names ?: emptyList<Any?>(),
                                    episode.cc as List<PlaybackSubtitle>,
                                )
                            }
                    }
                // The playlist's current position becomes the default season and episode; with no
                // current position both stay null.
                val current = playlist.current
                FranchiseCatalog(items, current?.season, current?.episode, 0, 8)
            }
            else -> error("Нет доступных серий или потоков для трансляции")
        }
        // This is the single place that rejects a result whose entries all lacked a usable stream,
        // for movies and series alike.
        check(partial.items.isNotEmpty()) { "Нет доступных серий или потоков для трансляции" }
        // The else branches here and below cannot be reached, because error() above has already
        // thrown for any other result type.
        val extras = when (result) {
            is MovieItem2 -> result.video.videoDomains
            is Series -> result.playlist.videoDomains
            else -> emptyList<String>()
        }
        val metadata = when (result) {
            is MovieItem2 -> result.video.videoDomainsReserve
            is Series -> result.playlist.videoDomainsReserve
            else -> emptyList<String>()
        }
        // Prefer the id reported by the server when it is positive.
        val resolvedId = when (result) {
            is MovieItem2 -> result.video.franchiseId.takeIf { it > 0L }?.toInt() ?: contentId
            is Series -> result.playlist.franchiseId.takeIf { it > 0 } ?: contentId
            else -> contentId
        }
        // Only the items and default season and episode carry over from the partial catalog; the
        // id and both domain lists come from the code above.
        return FranchiseCatalog(partial.items, partial.defaultSeason, partial.defaultEpisode, resolvedId, extras, metadata)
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
    ): CastEpisodeSource? {
        // The three lists stay index-aligned, so the n-th URL, label and format describe one
        // stream, always in HLS, VP9, AV1 order. With only the two DASH URLs valid, labels are
        // "DASH · VP9" and "DASH · AV1" and both formats are "mpd".
        val urls = ArrayList<String>()
        val labels = ArrayList<String>()
        val formats = ArrayList<String>()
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
        // Subtitles are split into two parallel lists, URLs and names, in the same order.
        return CastEpisodeSource(
            season,
            episodeId,
            title,
            urls,
            labels,
            formats,
            ArrayList(audioTracks),
            ArrayList(subtitles.map { it.url }),
            ArrayList(subtitles.map { it.name }),
        )
    }
}
