package app.playback

import androidx.media3.common.MediaItem

/** What the prepared playback offers besides plain streaming. */
data class PlaybackFeatures(val p2p: Boolean, val offline: Boolean)

/** What a title says about its audio tracks: names, playlist order and visibility. */
typealias TrackHints = PlaybackAudioDto

/** Custom audio track names, by playlist index. */
@Suppress("UNCHECKED_CAST")
val PlaybackAudioDto.labels: List<String> get() = (names as List<String>?) ?: emptyList()

/** The playlist order of the audio tracks (TrackLabels' audioOrder). */
@Suppress("UNCHECKED_CAST")
val PlaybackAudioDto.languages: List<Int> get() = (order as List<Int>?) ?: emptyList()

/** Whether each audio track is shown (TrackLabels' audioVisible). */
@Suppress("UNCHECKED_CAST")
val PlaybackAudioDto.preferred: List<Boolean> get() = (visible as List<Boolean>?) ?: emptyList()

/** The audio hints of an episode. */
val PlaybackEpisodeDto.trackHints: PlaybackAudioDto? get() = audio

/** One playable item of a prepared playback (one media item). */
data class PlaybackEntry(
    val session: PlaybackSession,
    val codec: VideoCodec,
    val durationMs: Long?,
    val fallbackDurationMs: Long?,
    val skipSegments: List<PlaybackSkipSectionDto>,
    val trackHints: TrackHints?,
    val titleText: String?,
    /** The video domains the entry's stream may move to, and the reserve ones after them. */
    val videoDomains: List<String> = emptyList(),
    val videoDomainsReserve: List<String> = emptyList(),
) {
    fun title(): String? = titleText
}

/** A title ready to play: its session, source, episodes, entries and media items. */
data class PreparedPlayback(
    val session: PlaybackSession,
    val source: SourceDescriptor,
    val refs: List<PlaybackEpisodeRef>,
    val entries: List<PlaybackEntry>,
    val mediaItems: List<MediaItem>,
    val startIndex: Int,
    /** The p2p session settings of the title (none for offline titles). */
    val extras: P2pSessionConfig?,
    val features: PlaybackFeatures,
)
{
    /** The playlist's items with their stream variants (kept beside the media items; not copied). */
    var items: List<MediaItemRef> = emptyList()
}

/** A section is skipped automatically when its skip flag is set. */
val PlaybackSkipSectionDto.enabled: Boolean get() = skip
