package app.playback

/**
 * One entry of the playlist's "formats" block: the full frame size of a rendition (keyed by its
 * height label) and the active picture area inside it, used to crop letterboxed video.
 */
data class NativeVideoActiveArea(
    @JvmField val key: String,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val activeX: Int,
    @JvmField val activeY: Int,
    @JvmField val activeWidth: Int,
    @JvmField val activeHeight: Int,
    @JvmField val activeHasCrop: Boolean,
)
