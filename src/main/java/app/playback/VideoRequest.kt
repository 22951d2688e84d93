package app.playback

import androidx.media3.common.MediaItem

/**
 * A title on its way to the player: the media items, the processed stream data of each (items,
 * by the same index), the item playback starts at, the session and the source. The domain
 * resolver re-bases its items onto a working video domain and returns a copy.
 */
data class VideoRequest(
    val title: String,
    val mediaItems: List<MediaItem>,
    val currentIndex: Int,
    val session: PlaybackSession?,
    val source: SourceDescriptor,
    val items: List<MediaItemRef>,
) {
    /** The item playback starts at (prepareInitial and recoverSequential name it so). */
    val selectedIndex: Int get() = currentIndex

    /** The items, as the segment-duration step names them. */
    val segments: List<MediaItemRef> get() = items

    /** A copy with the given segments (items). */
    fun copy(segments: List<MediaItemRef>): VideoRequest = copy(items = segments)
}

/** The fetched manifest's text. */
internal val FetchedManifest.text: String get() = body

/** One item of a request: its media item with the stream variants and video domains. */
typealias ProcessedMedia = MediaItemRef

val OnlineSource.url: String get() = streamUrl

/**
 * A copy of the item with the given media item, variants, tier, manifest duration and resume
 * position; every other field is shared with this one.
 */
fun MediaItemRef.copy(
    mediaItem: MediaItem? = this.mediaItem,
    variants: List<NativeStreamVariant> = this.variants,
    selectedTier: VideoCodec = this.selectedTier,
    manifestDurationMs: Long? = this.manifestDurationMs,
    resumePositionMs: Long? = this.resumePositionMs,
): MediaItemRef = MediaItemRef(
    mediaItem,
    session,
    variants,
    selectedTier,
    manifestDurationMs,
    preferredDurationMs,
    videoDomains,
    videoDomainsReserve,
    subtitleConfigurations,
    audio,
    videoActiveAreas,
    skipSections,
).also { it.resumePositionMs = resumePositionMs }
