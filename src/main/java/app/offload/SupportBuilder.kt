package app.offload

import app.audio.Support

/** Builds a [Support]; every flag starts false. */
class SupportBuilder {
    @JvmField var formatSupported = false
    @JvmField var gaplessSupported = false
    @JvmField var speedChangeSupported = false

    fun build(): Support {
        // Gapless or speed changes only count when the format itself is supported.
        if (!formatSupported && (gaplessSupported || speedChangeSupported)) {
            throw IllegalStateException("Secondary offload attribute fields are true but primary isFormatSupported is false")
        }
        return Support(formatSupported, gaplessSupported, speedChangeSupported)
    }
}
