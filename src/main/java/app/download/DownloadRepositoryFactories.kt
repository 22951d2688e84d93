package app.download

import app.playback.PlaybackAudioDto
import app.playback.VideoCodec

/**
 * Builds a ResolvedTarget from the names DownloadRepository uses: playbackUrl fills playbackTitle,
 * playbackTitle fills episodeTitle and subtitleUrls fills externalSubtitles (same field order).
 */
fun NativeDownloadResolvedTarget(
    downloadId: String,
    playbackUrl: String?,
    franchiseId: Int,
    contentType: String?,
    season: Int?,
    episode: String?,
    playbackTitle: String?,
    streamUrl: String?,
    manifestMimeType: String?,
    codecTier: VideoCodec,
    audioMetadata: PlaybackAudioDto?,
    subtitleUrls: List<*>?
): ResolvedTarget = ResolvedTarget(
    downloadId, playbackUrl, franchiseId, contentType, season, episode, playbackTitle, streamUrl,
    manifestMimeType, codecTier, audioMetadata, subtitleUrls
)

/** The subtitle URLs that DownloadRepository passes on to the download. */
val ResolvedTarget.subtitleUrls: List<*>? get() = externalSubtitles
