package app.playback

/**
 * The audio output as the AC3 encoder last reported it (EncoderStateHolder): whether AC3 output
 * was asked for, whether the encoder runs (passthrough), its bitrate and name, or why it fell back
 * to PCM.
 */
object AudioOutputProbe {
    class Status(
        val active: Boolean,
        val passthrough: Boolean,
        val bitrate: Int,
        val deviceName: String?,
        val fallbackReason: String?,
    )

    @JvmStatic
    val status: Status
        get() {
            val state = EncoderStateHolder.state
            return Status(state.requested, state.active, state.bitrate, state.encoderName, state.reason)
        }
}
