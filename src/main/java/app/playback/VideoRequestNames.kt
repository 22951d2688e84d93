package app.playback

import android.content.Context
import androidx.media3.common.Format
import androidx.media3.common.MediaItem

/** The names the codec upgrade uses for a request's parts. */

/** The media items handed to the player, by item index. */
val VideoRequest.mediaRequests: List<MediaItem> get() = mediaItems

/** The item playback is on. */
val VideoRequest.activeIndex: Int get() = currentIndex

/** The source playback falls back to (the active item's stream). */
val VideoRequest.fallbackSource: SourceDescriptor get() = source

/** A copy with the player's media items, the items and the source replaced. */
fun VideoRequest.copy(
    mediaRequests: List<MediaItem>,
    mediaItems: List<MediaItemRef>,
    fallbackSource: SourceDescriptor,
): VideoRequest = copy(mediaItems = mediaRequests, items = mediaItems, source = fallbackSource)

/** The variant the item plays: the one of its selected tier. */
fun MediaItemRef.selectedVariant(): NativeStreamVariant? = variants.firstOrNull { it.tier == selectedTier }

/** A hardware decoder of this device plays the track (a media3 Format). */
fun Context.supportsFormat(track: Any?): Boolean {
    val format = track as? Format ?: return false
    return CodecUtils.supportsFormat(this, format)
}
