package app.download

import app.playback.MediaItemRef
import app.playback.NativeStreamVariant
import app.playback.VideoRequest

// The names DownloadRepository reads MultiTypeHolder.buildMediaContent's VideoRequest by.

/** The items, one per episode (or the one video). */
internal val VideoRequest.mediaItem: List<MediaItemRef> get() = items

/** The index of the requested (or resumed) item. */
internal val VideoRequest.selectedAudio: Int get() = currentIndex

internal val MediaItemRef.streams: List<NativeStreamVariant> get() = variants

/** The variant of the item's selected tier. */
internal fun MediaItemRef.bestStream(): NativeStreamVariant? = selectedVariant()
