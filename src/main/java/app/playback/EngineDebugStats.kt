package app.playback

import androidx.media3.common.Format
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener

/**
 * Decoder figures for the debug overlay, collected from the player's analytics events while
 * debug stats are on: the decoders in use, the video and audio input formats, dropped frames,
 * the average frame processing offset and the last codec error.
 */
class EngineDebugStats : AnalyticsListener {
    @Volatile var videoDecoderName = ""
    @Volatile var decoderInitMs = 0L
    @Volatile var videoMime = ""
    @Volatile var videoCodecs = ""
    @Volatile var videoWidth = 0
    @Volatile var videoHeight = 0
    @Volatile var videoBitrate = 0
    @Volatile var videoFrameRate = 0.0f
    @Volatile var droppedFrames = 0
    @Volatile var lastDropCount = 0
    @Volatile var lastDropDurationMs = 0L
    @Volatile var avgProcessingMs = 0.0f
    @Volatile var codecError = ""
    @Volatile var audioDecoderName = ""
    @Volatile var audioFormatInfo = ""

    /** Software decoders are the platform's c2.android / OMX.google ones and the app's extensions. */
    val videoDecoderType: String
        get() {
            val name = videoDecoderName
            if (name.isBlank()) {
                return ""
            }
            val lower = name.lowercase()
            val software = lower.startsWith("c2.android.") || lower.startsWith("omx.google.") ||
                lower.contains("ffmpeg") || lower.contains("libvpx") || lower.contains("libdav1d") ||
                lower.contains("libgav1")
            return if (software) "sw" else "hw"
        }

    override fun onVideoDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        videoDecoderName = decoderName
        decoderInitMs = initializationDurationMs
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        videoMime = format.sampleMimeType ?: ""
        videoCodecs = format.codecs ?: ""
        videoWidth = format.width
        videoHeight = format.height
        videoBitrate = format.bitrate
        videoFrameRate = format.frameRate
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        this.droppedFrames += droppedFrames
        lastDropCount = droppedFrames
        lastDropDurationMs = elapsedMs
    }

    override fun onVideoFrameProcessingOffset(
        eventTime: AnalyticsListener.EventTime,
        totalProcessingOffsetUs: Long,
        frameCount: Int,
    ) {
        if (frameCount > 0) {
            avgProcessingMs = totalProcessingOffsetUs / 1000.0f / frameCount
        }
    }

    override fun onVideoCodecError(eventTime: AnalyticsListener.EventTime, videoCodecError: Exception) {
        codecError = videoCodecError.javaClass.simpleName + ": " + (videoCodecError.message ?: "")
    }

    override fun onAudioDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        audioDecoderName = decoderName
    }

    override fun onAudioInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        val parts = listOfNotNull(
            format.sampleMimeType,
            format.codecs,
            if (format.channelCount > 0) format.channelCount.toString() + "ch" else null,
            if (format.sampleRate > 0) format.sampleRate.toString() + "Hz" else null,
            if (format.bitrate > 0) (format.bitrate / 1000).toString() + "kbps" else null,
        )
        audioFormatInfo = parts.joinToString(" / ")
    }
}
