/*
 * Turns a playback request into a Plan of episode groups and a start index. Each group holds one
 * copy of the request per playable variant.
 */
package app.playback

import android.content.Context
import android.net.Uri
import app.compat.MultiTypeHolder
import app.dispatch.ContentProbe

internal suspend fun loadSeriesList(
    request: ExternalPlaybackSource,
    context: Context,
): Plan {
    // A request that is not a series or has no valid playlist id is played alone as a single-item
    // plan.
    if (request.contentType != "series" || request.playlistId <= 0) {
        return Plan(
            startIndex = 0,
            episodes = listOf(listOf(request)),
        )
    }

    val resolver = StreamResolver(
        context = context,
        apiBaseUrl = request.apiBaseUrl,
    )
    val playlist = resolver.loadPlaylistOnIo(request.playlistId)
    val probe = ContentProbe(context)
    val info = MultiTypeHolder(requestTypeValue = 12, currentMediaVersion = VideoCodec.AV1).buildMediaContent(
        payload = playlist,
        fromSeason = request.season,
        fromEpisode = request.episode,
        titleResolver = probe.playbackSettings(request.franchiseId),
    )
    val episodeGroups = info.groups.mapNotNull { group ->
        val episodeNumber = group.item.episode.orEmpty()
        val seasonNumber = group.item.season ?: 0
        // The saved resume position is looked up per episode, and 0 is used when none is found.
        val resume = probe.findSeries(episodeNumber, request.franchiseId, seasonNumber)
        val resumePosition = resume?.positionMs ?: 0L
        // Variants with blank URLs are dropped. H264 variants get the "m3u8" extension and all
        // other codecs get "mpd".
        val variants = group.variants.filter { variant -> variant.url.isNotBlank() }.map { variant ->
            request.copy(
                label = "${info.title} · Сезон $seasonNumber · Серия $episodeNumber",
                uri = Uri.parse(variant.url),
                manifestExtension = if (variant.codec == VideoCodec.H264) "m3u8" else "mpd",
                apiBaseUrl = resolver.baseUrl,
                tier = variant.codec,
                positionMs = resumePosition,
                season = seasonNumber,
                episode = episodeNumber,
                durationMs = group.durationMs ?: 0L,
                fromInternalPlayer = false,
            )
        }
        // A group is dropped if it has no usable variant, a season of 0 or less, or a blank
        // episode.
        if (variants.isEmpty() || seasonNumber <= 0 || episodeNumber.isBlank()) {
            null
        } else {
            variants
        }
    }
    // Matching uses only the first variant, since all variants in a group share season and
    // episode.
    val selectedIndex = episodeGroups.indexOfFirst { group ->
        val episode = group.first()
        episode.season == request.season && episode.episode == request.episode
    }

    // Example: for a request for season 2, episode "3" and groups [S1E1, S2E3], the start index is
    // 1. If no group matches, the plan falls back to the request alone.
    return if (selectedIndex < 0) {
        Plan(
            startIndex = 0,
            episodes = listOf(listOf(request)),
        )
    } else {
        Plan(
            startIndex = selectedIndex,
            episodes = episodeGroups,
        )
    }
}
