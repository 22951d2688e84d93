package codec

import app.playback.ItemRef
import app.playback.VideoCodec

/**
 * The player listener's decoder-failure fallback: the codec each item was switched to (by item
 * key), and whether a switch is running, so an error raised during a switch starts no other.
 */
class CodecFallback {
    @JvmField var inProgress = false
    @JvmField val codecOverrides = LinkedHashMap<String, VideoCodec>()

    /** The codec the item plays with now: its override, else its own. */
    fun preferredCodec(ref: ItemRef): VideoCodec = codecOverrides[ref.key()] ?: ref.codec
}
