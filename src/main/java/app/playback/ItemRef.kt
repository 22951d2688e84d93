package app.playback

import androidx.media3.common.MediaItem

/** One codec's stream of a media item (an episode's dash_av1, dash_vp9 or hls url). */
class CodecVariant(@JvmField val codec: VideoCodec, @JvmField val url: String?)

/**
 * A media item of the playing title as the player listener (PlaybackListener) reads it: the
 * session it plays, the codec it plays with, its streams by codec and its subtitles. key() is the
 * item's media id, so an item rebuilt for another codec keeps its place in the playlist.
 */
class ItemRef(
    @JvmField val item: PlaybackSession?,
    @JvmField val codec: VideoCodec,
    @JvmField val variants: List<CodecVariant>,
    @JvmField val subtitles: List<MediaItem.SubtitleConfiguration>,
    private val mediaId: String,
    private val titleText: String?,
) {
    fun key(): String = mediaId

    fun title(): String = titleText ?: ""

    fun withCodec(codec: VideoCodec): ItemRef = ItemRef(item, codec, variants, subtitles, mediaId, titleText)

    companion object {
        /** The ref of a prepared media item, with its entry and episode ref at the same index. */
        fun of(mediaItem: MediaItem, entry: PlaybackEntry?, ref: PlaybackEpisodeRef?): ItemRef {
            val episode = ref?.episode
            val variants = if (episode == null) emptyList() else listOf(
                CodecVariant(VideoCodec.AV1, episode.dashAv1),
                CodecVariant(VideoCodec.VP9, episode.dashVp9),
                CodecVariant(VideoCodec.H264, episode.hls),
            ).filter { !it.url.isNullOrBlank() }
            return ItemRef(
                entry?.session,
                entry?.codec ?: VideoCodec.H264,
                variants,
                mediaItem.localConfiguration?.subtitleConfigurations ?: emptyList(),
                mediaItem.mediaId,
                entry?.title() ?: mediaItem.mediaMetadata.title?.toString(),
            )
        }
    }
}

/** The items whose subtitles were already dropped once after a subtitle error (by media id or "index:N"). */
class SubtitleFallback {
    @JvmField val attemptedItems = LinkedHashSet<String>()
}
