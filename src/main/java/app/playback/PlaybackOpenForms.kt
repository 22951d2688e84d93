package app.playback

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.compat.MultiTypeHolder
import app.favorites.DetailsExtras
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope

// The names openOfflinePlaybackJob (the loader behind PlaybackHostController.open) uses for the
// playlist builder and the progress store.

/**
 * The native player's playlist builder (MultiTypeHolder of type requestType, 12): the codec comes
 * from the player settings, and the /playlist answer becomes the PreparedPlayback the host opens.
 */
internal class DataResolver(
    private val requestType: Int,
    private val settings: PlayerGlobalPreferences,
) {
    /**
     * The codec chosen in the settings (matched ignoring case), else the best one this device
     * decodes. Hardware decoding is required unless software VP9 (libvpx) is chosen, and AV1 is
     * allowed with the HDR setting.
     */
    fun preferredCodec(): VideoCodec {
        val explicit = when (settings.preferredCodec?.lowercase(Locale.ROOT)) {
            "h264" -> VideoCodec.H264
            "vp9" -> VideoCodec.VP9
            "av1" -> VideoCodec.AV1
            else -> null
        }
        return CodecUtils.selectCodec(explicit, !settings.tvVp9LibvpxOnly && !settings.mobileVp9LibvpxOnly, settings.allowAv1)
    }

    /**
     * The playable items of [content] (a movie, or a series' playable episodes), starting at the
     * requested season and episode, else at the resume state's or the series' last watched one.
     * Each item is one entry; a series gets the episode ref of each item; the P2P setup of the
     * playlist goes with it.
     */
    fun buildMediaContentOffline(
        content: LoadResult,
        season: Int?,
        episode: String?,
        resume: DetailsExtras?,
    ): PreparedPlayback {
        val request = MultiTypeHolder(requestType, preferredCodec()).buildMediaContent(content, season, episode, resume)
        val p2pConfig = when (content) {
            is MovieItem2 -> content.video.p2pConfig
            is Series -> content.playlist.p2pConfig
        }
        val seriesEpisodes = if (content is Series) {
            content.playlist.seasons.flatMap { seasonDto ->
                seasonDto.episodes.filterIsInstance<PlaybackEpisodeDto>().map { PlaybackEpisodeRef(seasonDto.season, it) }
            }
        } else {
            emptyList()
        }
        // Refs line up with the items: each item's session names its season and episode.
        val refs = request.items.mapNotNull { item ->
            seriesEpisodes.firstOrNull { it.season == item.session.season && it.episode.episode == item.session.episode }
        }
        val entries = request.items.map { item ->
            @Suppress("UNCHECKED_CAST")
            PlaybackEntry(
                item.session,
                item.selectedTier,
                item.manifestDurationMs,
                item.preferredDurationMs,
                (item.skipSections as List<PlaybackSkipSectionDto>?) ?: emptyList(),
                item.audio,
                item.displayTitle(),
                item.videoDomains,
                item.videoDomainsReserve,
            )
        }
        val startIndex = request.currentIndex
        return PreparedPlayback(
            request.session ?: request.items[startIndex].session,
            request.source,
            if (refs.size == request.items.size) refs else emptyList(),
            entries,
            request.mediaItems,
            startIndex,
            p2pConfig,
            PlaybackFeatures(p2p = p2pConfig != null, offline = false),
        ).apply { items = request.items }
    }
}

/** The title-level resume state stored on this device (a movie's, or the series' last episode), read off the main thread (Room). */
internal suspend fun WatchdogService.loadItemsFromDir(franchiseId: Int): DetailsExtras? =
    withContext(Dispatchers.IO) { contextHolder.playbackSettings(franchiseId) }

/** A copy of the open request with another API base URL (the domain that answered). */
internal fun NativePlaybackOpenRequest.copy(apiBaseUrl: String): NativePlaybackOpenRequest = NativePlaybackOpenRequest(
    playlistId, apiBaseUrl, startSeason, startEpisode, surfaceType, torrentUrl, torrentTitle, torrentServerId, localFileUri,
)

/** Opens the prepared playback in the host (openPlayback) for the request, with its API base URL. */
internal suspend fun PlaybackHostController.openSession(
    request: NativePlaybackOpenRequest,
    playback: PreparedPlayback,
    apiBaseUrl: String,
) = openPlayback(request, playback, apiBaseUrl)

/** A downloaded file opened by its content URI (LocalFileResolver): one offline item. */
internal object MatadataLoader {
    suspend fun loadMetadataFromUri(host: PlaybackHostController, request: NativePlaybackOpenRequest): PreparedPlayback =
        coroutineScope {
            @Suppress("UNCHECKED_CAST")
            (LocalFileResolver(host, request, null) as suspend CoroutineScope.() -> PreparedPlayback)(this)
        }
}

/** The host's feature hooks, whose offline hook knows the titles stored on the device. */
internal val PlaybackHostController.storage: PlayerFeatureHooks get() = extensions

internal val PlayerFeatureHooks.offlineIndex: PlayerCallback get() = offlineHook

/** The stored copy of the requested title as a prepared playback, or null when there is none. */
internal suspend fun PlayerCallback.findPlayable(request: NativePlaybackOpenRequest): PreparedPlayback? =
    onResult(request) as PreparedPlayback?

/**
 * A torrent stream (the request's torrent URL on a NordaVio server) as one streamed item, titled
 * with the torrent's title; a series episode when the request names a season and an episode.
 */
internal fun buildTorrentPlayback(request: NativePlaybackOpenRequest): PreparedPlayback {
    val url = requireNotNull(request.torrentUrl)
    val season = request.startSeason?.takeIf { it > 0 }
    val episode = request.startEpisode?.takeUnless { it.isBlank() }
    val isSeries = season != null && episode != null
    val session = PlaybackSession(
        request.playlistId, if (isSeries) "series" else "movie", if (isSeries) season else null,
        if (isSeries) episode else null, null, null, null, false, SourceType.ONLINE, false, null, null, 0,
    )
    val title = request.torrentTitle?.takeUnless { it.isBlank() } ?: url
    val mediaItem = MediaItem.Builder()
        .setMediaId(url)
        .setUri(url)
        .setMediaMetadata(MediaMetadata.Builder().setTitle(title).build())
        .build()
    val entry = PlaybackEntry(session, VideoCodec.H264, null, null, emptyList(), null, title)
    return PreparedPlayback(
        session, OnlineSource(url), emptyList(), listOf(entry), listOf(mediaItem), 0, null,
        PlaybackFeatures(p2p = false, offline = false),
    )
}
