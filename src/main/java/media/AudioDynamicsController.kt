package media

import io.lift.app.player.core.NativeAudioDynamicsApi28

/** Holds the dynamics processor of the current audio session; release() drops it. */
class AudioDynamicsController {
    var processor: NativeAudioDynamicsApi28? = null

    fun release() {
        val current = processor
        processor = null
        if (current != null) {
            runCatching { current.release() }
        }
    }
}
