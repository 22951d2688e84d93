package app.playback

import android.content.Context

/** Saved audio and subtitle choices of one playlist (stored by PlayerPreferences). */
typealias TrackPreferences = NativePlayerTrackPrefs

val NativePlayerTrackPrefs.audioTrack: Int? get() = audioManifestTrackIndex

val NativePlayerTrackPrefs.audioLabel: String? get() = audioTitle

fun NativePlayerTrackPrefs.copy(
    audioTrack: Int? = audioManifestTrackIndex,
    audioLabel: String? = audioTitle,
    subtitleLabel: String? = this.subtitleLabel,
    subtitlesDisabled: Boolean = this.subtitlesDisabled,
): NativePlayerTrackPrefs = NativePlayerTrackPrefs(audioTrack, audioLabel, subtitleLabel, subtitlesDisabled)

/** The names the playback host uses for the player settings (PlayerGlobalPreferences). */
val PlayerGlobalPreferences.preferredCodec: String? get() = maxCodecTierKey
val PlayerGlobalPreferences.tvCompatMode: Boolean get() = tvVp9LibvpxOnly
val PlayerGlobalPreferences.mobileCompatMode: Boolean get() = mobileVp9LibvpxOnly
val PlayerGlobalPreferences.audioOutputMode: Int get() = tvPcmOutputMode
val PlayerGlobalPreferences.resizeMode: String? get() = scaleModeKey
val PlayerGlobalPreferences.volumeLevel: Int get() = audioBoostMode
val PlayerGlobalPreferences.dynamicsLevel: Int get() = audioDynamicsMode
val PlayerGlobalPreferences.preferredQuality: String? get() = videoQualityLabel
val PlayerGlobalPreferences.preferredQualityHeight: Int? get() = preferredQualityResolution
val PlayerGlobalPreferences.autoPlayNext: Boolean get() = autoEpisodeSwitchEnabled
val PlayerGlobalPreferences.debugOverlay: Boolean get() = debugStatsEnabled
val PlayerGlobalPreferences.frameRateMatching: Boolean get() = afrEnabled

@Suppress("UNCHECKED_CAST")
val PlayerGlobalPreferences.skipTypes: Set<String> get() = (autoSkipSectionTypes as Set<String>?) ?: emptySet()

/** A copy with the settings the playback host changes replaced; the others are kept. */
fun PlayerGlobalPreferences.copy(
    preferredQuality: String? = videoQualityLabel,
    preferredQualityHeight: Int? = preferredQualityResolution,
    playbackSpeed: Float = this.playbackSpeed,
    debugOverlay: Boolean = debugStatsEnabled,
    resizeMode: String? = scaleModeKey,
    skipTypes: Set<String> = this.skipTypes,
): PlayerGlobalPreferences = PlayerGlobalPreferences(
    seekBackStepMs, seekForwardStepMs, autoEpisodeSwitchEnabled, debugOverlay, screenClockEnabled,
    screenClockWithoutBackground, tvScreenClockPanelOnly, audioBoostMode, audioDynamicsMode, resizeMode,
    afrEnabled, maxCodecTierKey, mobileUnderCameraEnabled, tvVp9LibvpxOnly, tvPcmOutputMode,
    mobileVp9LibvpxOnly, legacy4KEnabled, hdrEnabled, mobileRememberGestureValuesEnabled,
    mobileRememberedBrightness, mobileRememberedVolume, preferredQuality, preferredQualityHeight,
    playbackSpeed, mobileGesturesEnabled, bluetoothHeadsetGesturesEnabled, skipTypes,
)

/** The saved track choices per playlist. */
class TrackSelectionStore(val preferences: PlayerPreferences) {
    fun get(playlistId: Int): TrackPreferences = preferences.loadFranchiseSettings(playlistId)

    fun put(playlistId: Int, value: TrackPreferences) {
        preferences.saveFranchiseSettings(playlistId, value)
    }
}

/** The host's name for the settings repository. */
typealias PlayerSettingsRepository = SettingsRepository

/**
 * The player settings of the process: the current values, loaded once from PlayerPreferences,
 * and the per-playlist track choices. update() stores the changed values and returns them.
 */
class SettingsRepository private constructor(context: Context) {
    val preferences = PlayerPreferences(context)

    @JvmField
    @Volatile
    var current: PlayerGlobalPreferences = preferences.loadPlaybackSettings()

    val selections = TrackSelectionStore(preferences)

    @Synchronized
    fun update(change: (PlayerGlobalPreferences) -> PlayerGlobalPreferences): PlayerGlobalPreferences {
        val updated = change(current)
        current = updated
        preferences.savePlaybackSettings(updated)
        return updated
    }

    fun skipTypes(): Set<String> = current.skipTypes

    /** The skip-section types turned on (the TV overlay's skip row reads them under this name). */
    fun summary(): Set<String> = skipTypes()

    /** The Java callers' name for update(). */
    fun updateSettings(change: (PlayerGlobalPreferences) -> PlayerGlobalPreferences): PlayerGlobalPreferences = update(change)

    companion object {
        @Volatile
        private var instance: SettingsRepository? = null

        @JvmStatic
        fun getInstance(context: Context): SettingsRepository =
            instance ?: synchronized(this) {
                instance ?: SettingsRepository(context.applicationContext).also { instance = it }
            }
    }
}

/** AV1 (the high tier) is allowed with the HDR setting, as the holder's checkDisplayHdr flag. */
val PlayerGlobalPreferences.allowAv1: Boolean get() = hdrEnabled

fun PlayerGlobalPreferences.copy(allowAv1: Boolean): PlayerGlobalPreferences = PlayerGlobalPreferences(
    seekBackStepMs, seekForwardStepMs, autoEpisodeSwitchEnabled, debugStatsEnabled, screenClockEnabled,
    screenClockWithoutBackground, tvScreenClockPanelOnly, audioBoostMode, audioDynamicsMode, scaleModeKey,
    afrEnabled, maxCodecTierKey, mobileUnderCameraEnabled, tvVp9LibvpxOnly, tvPcmOutputMode,
    mobileVp9LibvpxOnly, legacy4KEnabled, allowAv1, mobileRememberGestureValuesEnabled,
    mobileRememberedBrightness, mobileRememberedVolume, videoQualityLabel, preferredQualityResolution,
    playbackSpeed, mobileGesturesEnabled, bluetoothHeadsetGesturesEnabled, autoSkipSectionTypes,
)
