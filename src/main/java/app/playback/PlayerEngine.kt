package app.playback

import androidx.media3.common.Format

/**
 * The player holder that PlaybackHostController calls its engine: PlaybackController holds the
 * ExoPlayer (`player`) and the view, surface and track lists around it. The host names its calls
 * as below; each goes to the holder's member that does the work.
 */
typealias PlayerEngine = PlaybackController

/** Audio tracks of the current player, in the order the holder lists them. */
@Suppress("UNCHECKED_CAST")
fun PlaybackController.audioTracks(): List<AudioTrackOption> = getAudioTracks() as List<AudioTrackOption>

@Suppress("UNCHECKED_CAST")
fun PlaybackController.subtitleTracks(): List<SubtitleTrackUi> = getSubtitleTracks() as List<SubtitleTrackUi>

@Suppress("UNCHECKED_CAST")
fun PlaybackController.videoTracks(): List<VideoQualityOption> = getVideoTracks() as List<VideoQualityOption>

/** Sets (or, with null, clears) the surface frame rate; false when the surface refuses it. */
fun PlaybackController.setFrameRate(rate: Float?): Boolean = setSurfaceFrameRate(rate)

/** onPlaybackPaused is the holder's start: it restores a long pause's position, then plays. */
fun PlaybackController.play() = onPlaybackPaused()

/** onPlaybackResumed is the holder's pause: it records the paused position, then pauses. */
fun PlaybackController.pause() = onPlaybackResumed()

fun PlaybackController.seekTo(positionMs: Long) = seekToPosition(positionMs)

fun PlaybackController.seekToItem(index: Int) = seekToWindow(index)

fun PlaybackController.setSpeed(speed: Float) = setPlaybackSpeed(speed)

fun PlaybackController.detachView() = removeSurfaceView()

/** isFormatSupported answers true for the formats to hide. */
fun PlaybackController.isUnsupported(format: Format): Boolean = isFormatSupported(format)

/** Runs and drops the pending surface wait, if any. */
fun PlaybackController.cancelSurfaceWait() {
    val cancel = surfaceWaitCancel
    surfaceWaitCancel = null
    cancel?.invoke()
}

var PlaybackController.allowAv1: Boolean
    get() = checkDisplayHdr
    set(value) {
        checkDisplayHdr = value
    }

/**
 * Adds the debug stats listener to the player while debug stats are on, and removes it when they
 * are turned off.
 */
fun PlaybackController.updateDebugStats() {
    val current = analyticsListener
    if (debugStatsEnabled) {
        if (current !is EngineDebugStats) {
            val stats = EngineDebugStats()
            analyticsListener = stats
            player.addAnalyticsListener(stats)
        }
    } else if (current != null) {
        player.removeAnalyticsListener(current)
        analyticsListener = null
    }
}

private val PlaybackController.debugStats: EngineDebugStats? get() = analyticsListener as? EngineDebugStats

val PlaybackController.videoDecoderName: String get() = debugStats?.videoDecoderName ?: ""
val PlaybackController.videoDecoderType: String get() = debugStats?.videoDecoderType ?: ""
val PlaybackController.decoderInitMs: Long get() = debugStats?.decoderInitMs ?: 0L
val PlaybackController.videoMime: String get() = debugStats?.videoMime ?: ""
val PlaybackController.videoCodecs: String get() = debugStats?.videoCodecs ?: ""
val PlaybackController.videoWidth: Int get() = debugStats?.videoWidth ?: 0
val PlaybackController.videoHeight: Int get() = debugStats?.videoHeight ?: 0
val PlaybackController.videoBitrate: Int get() = debugStats?.videoBitrate ?: 0
val PlaybackController.videoFrameRate: Float get() = debugStats?.videoFrameRate ?: 0.0f
val PlaybackController.droppedFrames: Int get() = debugStats?.droppedFrames ?: 0
val PlaybackController.lastDropCount: Int get() = debugStats?.lastDropCount ?: 0
val PlaybackController.lastDropDurationMs: Long get() = debugStats?.lastDropDurationMs ?: 0L
val PlaybackController.avgProcessingMs: Float get() = debugStats?.avgProcessingMs ?: 0.0f
val PlaybackController.codecError: String get() = debugStats?.codecError ?: ""
val PlaybackController.audioDecoderName: String get() = debugStats?.audioDecoderName ?: ""
val PlaybackController.audioFormatInfo: String get() = debugStats?.audioFormatInfo ?: ""

/**
 * AC3 passthrough (audio output mode 4) for a streamed title: setEnabledState builds the holder's
 * passthrough controller when it is enabled.
 */
fun PlaybackController.setPassthroughPreferred(preferred: Boolean) = setEnabledState(preferred)

/** Keeps the screen on while the bound view's player plays. */
val PlaybackController.overlayRenderer: app.cache.ViewBinder get() = viewBinder

/** The handler of a player switch's pending fallback task. */
val PlaybackController.retryHandler: android.os.Handler get() = switchHandler

val PlaybackController.uiHandler: android.os.Handler get() = mainHandler

/** The handler of the holder's start-up task. */
val PlaybackController.watchdogHandler: android.os.Handler get() = initHandler
