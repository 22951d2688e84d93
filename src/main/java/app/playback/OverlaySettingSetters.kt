package app.playback

import android.os.Build
import android.util.Log
import androidx.media3.exoplayer.ExoPlayer

/**
 * The TV overlay's setters over the playback host (the kinds 5 to 12 the overlay built of the
 * merged PlaybackEventHandler). Each stores its setting and applies it to the running player.
 */

/** The seek steps the overlay offers, in seconds; any other value falls back to 10 s. */
private val SEEK_STEP_SECONDS = listOf(5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60)

private fun PlayerGlobalPreferences.changed(
    seekBackStepMs: Long = this.seekBackStepMs,
    seekForwardStepMs: Long = this.seekForwardStepMs,
    audioBoostMode: Int = this.audioBoostMode,
    audioDynamicsMode: Int = this.audioDynamicsMode,
    tvPcmOutputMode: Int = this.tvPcmOutputMode,
): PlayerGlobalPreferences = PlayerGlobalPreferences(
    seekBackStepMs, seekForwardStepMs, autoEpisodeSwitchEnabled, debugStatsEnabled, screenClockEnabled,
    screenClockWithoutBackground, tvScreenClockPanelOnly, audioBoostMode, audioDynamicsMode, scaleModeKey,
    afrEnabled, maxCodecTierKey, mobileUnderCameraEnabled, tvVp9LibvpxOnly, tvPcmOutputMode,
    mobileVp9LibvpxOnly, legacy4KEnabled, hdrEnabled, mobileRememberGestureValuesEnabled,
    mobileRememberedBrightness, mobileRememberedVolume, videoQualityLabel, preferredQualityResolution,
    playbackSpeed, mobileGesturesEnabled, bluetoothHeadsetGesturesEnabled, autoSkipSectionTypes,
)

private fun seekStepSeconds(stepMs: Long): Int {
    val seconds = (stepMs / 1000L).toInt()
    return if (seconds in SEEK_STEP_SECONDS) seconds else 10
}

/** Volume boost level (-5..5, kind 5). */
class VolumeBoostSetter(private val host: PlaybackHostController) : (Int) -> Unit {
    override fun invoke(level: Int) {
        host.settings.update { it.changed(audioBoostMode = level.coerceIn(-5, 5)) }
        host.applyPlayerSettings()
        host.applyVolumeBoost()
    }
}

/** Dynamics level (0..5, kind 6); below API 28 nothing is stored or applied. */
class AudioDynamicsSetter(private val host: PlaybackHostController) : (Int) -> Unit {
    override fun invoke(level: Int) {
        if (Build.VERSION.SDK_INT >= 28) {
            host.settings.update { it.changed(audioDynamicsMode = level.coerceIn(0, 5)) }
            host.applyPlayerSettings()
            host.applyAudioDynamics()
        }
    }
}

/** Video scale (kind 7): returns the label of the scale now in force. */
class VideoScaleSetter(private val host: PlaybackHostController) : (String) -> String {
    override fun invoke(key: String): String {
        host.setResizeMode(key)
        return host.resizeModeLabel()
    }
}

/**
 * TV PCM output mode (kind 8, 0..3, others stored as 0; 4 is passthrough). A changed mode rebuilds
 * the player with the new output channels (1 -> 2, 2 -> 6, else 0; 3 also passthrough); when the
 * rebuild is declined the mode takes effect at the next player start.
 */
class PcmOutputModeSetter(private val host: PlaybackHostController) : (Int) -> Unit {
    override fun invoke(value: Int) {
        if (!host.isTv) return
        val previous = host.settings.current
        val mode = if (value in 0..3) value else 0
        if (previous.tvPcmOutputMode == mode) return
        val updated = host.settings.update { it.changed(tvPcmOutputMode = mode) }
        host.applyPlayerSettings()
        val newMode = updated.tvPcmOutputMode
        val modeChanged = previous.tvPcmOutputMode == 4 || newMode == 4
        val request = host.sessionState.request
        val session = host.sessionState.session
        val engine = host.engine
        engine.setEnabledState(
            newMode == 4 && session != null && !session.isOffline && request?.offlineFile == null &&
                request?.directUrl == null && !request?.apiBaseUrl.isNullOrBlank(),
        )
        val channels = when (newMode) {
            1 -> 2
            2 -> 6
            else -> 0
        }
        val passthrough = newMode == 3
        val previousChannelCount = host.audioChannelCount
        host.audioRendererRecreating = true
        host.audioChannelCount = 0
        host.audioDynamics.release()
        val onReplaced = { old: Any?, new: Any? -> host.onPlayerReplaced(old as ExoPlayer, new as ExoPlayer) }
        val onFinished = {
            host.audioRendererRecreating = false
            host.applyVolumeBoost()
            host.applyAudioDynamics()
        }
        var rebuilt = true
        if (!modeChanged && engine.tunnelingMode == channels && engine.debugLogging == passthrough) {
            onFinished()
        } else {
            val track = engine.audioTracks().firstOrNull { it.selected } ?: engine.audioTracks().firstOrNull()
            if (track == null) {
                rebuilt = false
            } else {
                val previousChannels = engine.tunnelingMode
                val previousPassthrough = engine.debugLogging
                engine.tunnelingMode = channels
                engine.debugLogging = passthrough
                rebuilt = engine.replacePlayer(track.index, onReplaced, onFinished)
                if (!rebuilt) {
                    engine.tunnelingMode = previousChannels
                    engine.debugLogging = previousPassthrough
                }
            }
        }
        if (!rebuilt) {
            host.audioRendererRecreating = false
            host.audioChannelCount = previousChannelCount
            host.applyAudioDynamics()
            Log.w("PlaybackHostController", "Audio output mode will be applied on the next player start")
        }
    }
}

/** Turns an auto-skip section type on or off (kind 9). */
class SkipTypeToggle(private val host: PlaybackHostController) : (String) -> Unit {
    override fun invoke(type: String) = host.toggleSkipType(type)
}

/** Seek back step in ms (kind 10), kept to the offered steps. */
class SeekBackStepSetter(private val host: PlaybackHostController) : (Long) -> Unit {
    override fun invoke(stepMs: Long) {
        val seconds = seekStepSeconds(stepMs)
        host.settings.update { it.changed(seekBackStepMs = seconds * 1000L) }
        host.applyPlayerSettings()
    }
}

/** Seek forward step in ms (kind 11), kept to the offered steps. */
class SeekForwardStepSetter(private val host: PlaybackHostController) : (Long) -> Unit {
    override fun invoke(stepMs: Long) {
        val seconds = seekStepSeconds(stepMs)
        host.settings.update { it.changed(seekForwardStepMs = seconds * 1000L) }
        host.applyPlayerSettings()
    }
}

/** Hands the title's watched episodes to the overlay's callback (kind 12). */
class WatchedEpisodesRequest(private val host: PlaybackHostController) : ((Any) -> Unit) -> Unit {
    override fun invoke(onLoaded: (Any) -> Unit) = host.loadWatchHistory(onLoaded)
}
