package app.playback

import android.media.audiofx.LoudnessEnhancer
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What the playback host tells its screen. */
interface PlayerHost {
    fun onSessionUpdated(session: PlaybackSession)
    fun onError(failure: PlaybackFailure)
    fun onPlaybackOpened(playback: PreparedPlayback)
    fun onPlayerReplaced(player: ExoPlayer)
    fun onQualityApplied(label: String)
    fun onLoadingChanged(visible: Boolean)
    fun onProgress(progress: PlaybackProgress)

    /** Asks whether to resume from the server's position: onAccept applies it, onDecline keeps playing. */
    fun onResumePrompt(progress: RemoteProgress, onAccept: () -> Unit, onDecline: () -> Unit)
}

/**
 * The screen's current choices (its media session callback): the audio title, whether subtitles
 * are off, the audio track's manifest index and the subtitle label.
 */
typealias SelectionProvider = TrackDescriptor

/** The LoudnessEnhancer that raises the volume, with the audio session and level it was made for. */
class VolumeBoost {
    var sessionId = 0
    var level = 0
    var enhancer: LoudnessEnhancer? = null

    fun release() {
        val current = enhancer
        enhancer = null
        if (current != null) {
            runCatching { current.enabled = false }
            runCatching { current.release() }
        }
    }
}

/** Failures seen for the current title, and whether the user was told already. */
class PlaybackFailureLog {
    val failures = ArrayList<PlaybackFailure>()
    var notified = false
}

/** Keys of the events already reported for the current title. */
class PlaybackEventDedup {
    var lastKey: String? = null
    val keys = HashSet<String>()
}

/** Decoder fallbacks shared by every player of the process. */
object DecoderFlags {
    @JvmField val softwareFallback = AtomicBoolean(false)
    @JvmField val hardwareFailed = AtomicBoolean(false)
}

/** What the track menu shows: the lists, the current choices, and which sections have items. */
data class TrackMenuState(
    val audio: List<AudioTrackOption>,
    val subtitles: List<SubtitleTrackUi>,
    val video: List<VideoQualityOption>,
    val audioTitle: String?,
    val audioTrackIndex: Int?,
    val subtitleLabel: String?,
    val subtitlesDisabled: Boolean,
    val hasAudio: Boolean,
    val hasSubtitles: Boolean,
    val hasVideo: Boolean,
)

/** Decoder figures shown in the debug overlay. */
data class DecoderStats(
    val decoderName: String,
    val decoderType: String,
    val initMs: Long,
    val mime: String,
    val codecs: String,
    val width: Int,
    val height: Int,
    val bitrate: Int,
    val frameRate: Float,
    val droppedFrames: Int,
    val lastDropCount: Int,
    val lastDropMs: Long,
    val avgProcessingMs: Float,
    val codecError: String,
)

/** Progress of the current item as the mobile layout draws it. */
data class PlaybackProgress(
    val playing: Boolean,
    val buffering: Boolean,
    val ended: Boolean,
    val positionMs: Long,
    val durationMs: Long,
    val bufferedMs: Long,
    val index: Int,
    val count: Int,
    val playedFraction: Float,
    val bufferedFraction: Float,
)

/**
 * What open() was asked to play: the native open request. The host names its positional fields
 * platform (surfaceType), offlineFile (torrentUrl, a source opened without the API's playlist),
 * torrentFile (torrentServerId) and directUrl (localFileUri).
 */
typealias PlaybackRequest = NativePlaybackOpenRequest

val NativePlaybackOpenRequest.platform: String? get() = surfaceType

val NativePlaybackOpenRequest.offlineFile: String? get() = torrentUrl

val NativePlaybackOpenRequest.torrentFile: String? get() = torrentServerId

val NativePlaybackOpenRequest.directUrl: String? get() = localFileUri

/** Runs a surface-bound step once the surface exists again. */
class SurfaceReadyCallback(val surface: SurfaceView, val onReady: Runnable) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        onReady.run()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        onReady.run()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}

/** Runs a playback step off the main thread. */
object PlaybackIo {
    suspend fun <T> run(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }
}

/** The feature flags the player screens hand to the playback host with the stats setup. */
typealias StatsAuthProvider = PlayerFeatureFlags
