package app.playback

import androidx.media3.common.MediaItem

/** What the prepared playback offers besides plain streaming. */
data class PlaybackFeatures(val p2p: Boolean, val offline: Boolean)

/** Track labels, languages and preferred labels that a title gives for its audio tracks. */
data class TrackHints(val labels: List<String>, val languages: List<String>, val preferred: List<String>)

/** One playable item of a prepared playback (one media item). */
data class PlaybackEntry(
    val session: PlaybackSession,
    val codec: VideoCodec,
    val durationMs: Long?,
    val fallbackDurationMs: Long?,
    val skipSegments: List<PlaybackSkipSectionDto>,
    val trackHints: TrackHints?,
    val titleText: String?,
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
    val extras: Map<String, String>,
    val features: PlaybackFeatures,
)

/** A section is skipped automatically when its skip flag is set. */
val PlaybackSkipSectionDto.enabled: Boolean get() = skip
