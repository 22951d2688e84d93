package app.audio

/** Whether an audio format can be played in offload mode, and with which extras. */
class Support(
    @JvmField val formatSupported: Boolean,
    @JvmField val gaplessSupported: Boolean,
    @JvmField val speedChangeSupported: Boolean,
) {
    companion object {
        /** Offload not supported. */
        @JvmField
        val NONE = Support(false, false, false)
    }
}
