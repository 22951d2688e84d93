package app.playback

import android.net.Uri

// The Kotlin forms of the Java ExternalPlaybackSource that the loaders call with named arguments
// (the constructor and the copy of a data class).

/** A source as the loaders build it: played by the internal player's relay, no hardware-only flag. */
fun ExternalPlaybackSource(
    label: String,
    uri: Uri,
    manifestExtension: String,
    playlistId: Int = 0,
    apiBaseUrl: String = "",
    tier: VideoCodec = VideoCodec.H264,
    positionMs: Long = 0L,
    franchiseId: Int = 0,
    contentType: String = "",
    season: Int = 0,
    episode: String = "",
    durationMs: Long = 0L,
): ExternalPlaybackSource = ExternalPlaybackSource(
    label, uri, manifestExtension, playlistId, apiBaseUrl, tier, positionMs, franchiseId, contentType, season,
    episode, durationMs, true, false
)

/** A copy with the given fields replaced; the playlist, franchise and content type stay. */
fun ExternalPlaybackSource.copy(
    label: String = this.label,
    uri: Uri = this.uri,
    manifestExtension: String = this.manifestExtension,
    apiBaseUrl: String = this.apiBaseUrl,
    tier: VideoCodec = this.tier,
    positionMs: Long = this.positionMs,
    season: Int = this.season,
    episode: String = this.episode,
    durationMs: Long = this.durationMs,
    fromInternalPlayer: Boolean = this.fromInternalPlayer,
    requireHardwareVideo: Boolean = this.requireHardwareVideo,
): ExternalPlaybackSource = ExternalPlaybackSource(
    label, uri, manifestExtension, playlistId, apiBaseUrl, tier, positionMs, franchiseId, contentType, season,
    episode, durationMs, fromInternalPlayer, requireHardwareVideo
)
