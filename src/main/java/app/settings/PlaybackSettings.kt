package app.settings

import app.playback.DecoderFlags

/** The decoding mode the players of this process run in (DecoderFlags). */
object PlaybackSettings {
    /** The mode now: hardware decoding until a player has fallen back to software decoders. */
    val current: Mode get() = Mode(!DecoderFlags.softwareFallback.get())

    data class Mode(val useHardware: Boolean)
}
