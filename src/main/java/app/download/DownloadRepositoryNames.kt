package app.download

import android.content.Context
import android.content.Intent
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.DownloadHelper
import app.compat.ContentRepository
import app.download2.StorageType
import app.media.DownloadCleanup
import app.media.SectionData
import app.playback.MediaItemRef
import app.playback.MovieItem2
import app.playback.PlaybackAudioDto
import app.playback.PlayerGlobalPreferences
import app.playback.Series
import app.playback.StateStore
import app.playback.VideoRequest
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

// The names DownloadRepository gives the download types, the playback types and its helpers.

/** The player settings the download checks read (4K on old Android, codec tier, HDR). */
internal val StateStore.playerState: PlayerGlobalPreferences get() = state

internal val PlayerGlobalPreferences.softwareDecodingForced: Boolean get() = tvVp9LibvpxOnly
internal val PlayerGlobalPreferences.libvpxVp9Enabled: Boolean get() = mobileVp9LibvpxOnly

// The download role of ContentRepository (app.common.DownloadController) as DownloadRepository
// names it: its preparer, its wait for the download runtime, and the start of a download.
internal val ContentRepository.optionsLoader: VideoDownloader get() = secondary as VideoDownloader

internal suspend fun ContentRepository.ensureInitialized() = awaitDownloadEnvironment()

/** Starts the download with its subtitles: the id of the started download, or the failure thrown. */
internal suspend fun ContentRepository.downloadSubtitles(request: NativeDownloadPreparationRequest, subtitles: List<*>?): String =
    prepareDownload(request, subtitles.orEmpty()).getOrThrow()

internal val MovieItem2.id: Int get() = playlistId
internal val Series.id: Int get() = playlistId

/** The request's title (the resolved target keeps it as its playback title). */
internal val VideoRequest.url: String get() = title
internal val MediaItemRef.title: String get() = displayTitle()
internal val MediaItemRef.audioMetadata: PlaybackAudioDto? get() = audio
internal val MediaItemRef.subtitleUrls: List<MediaItem.SubtitleConfiguration> get() = subtitleConfigurations

internal fun NativeDownloadVideoOption.copy(
    height: Int = this.height,
    bitrate: Int = this.bitrate,
    selected: Boolean = this.selected
) = NativeDownloadVideoOption(height, bitrate, selected)

/** The download service's request as DownloadRepository names its fields. */
internal fun NativeDownloadRequest(
    mediaId: String,
    streamUrl: String,
    mimeType: String?,
    metadata: DownloadMetadata,
    preferredQuality: Int,
    preferredAudioTrack: Int?
) = NativeDownloadPreparationRequest(mediaId, streamUrl, mimeType, metadata, preferredQuality, preferredAudioTrack)

/** The statistics queue as DownloadRepository calls it. */
internal object DownloadActionEvents {
    fun enqueueDownloadEvent(context: Context, apiBaseUrl: String, storageType: StorageType, playlistId: Int, season: Int?, episode: String?) =
        app.download2.DownloadActionStats.INSTANCE.enqueueDownloadEvent(context, apiBaseUrl, storageType, playlistId, season, episode)
}

/**
 * Prepares [helper] (its manifest and tracks), then lists the audio tracks (named from [audio])
 * and the video qualities (the one nearest [quality] selected). Released when cancelled.
 */
internal suspend fun VideoDownloader.collectOptions(helper: DownloadHelper, audio: PlaybackAudioDto?, quality: Int): NativeDownloadOptions {
    suspendCancellableCoroutine<Unit> { continuation ->
        continuation.invokeOnCancellation { helper.release() }
        helper.prepare(object : DownloadHelper.Callback {
            override fun onPrepared(helper: DownloadHelper) {
                continuation.resume(Unit)
            }

            override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                continuation.resumeWithException(e)
            }
        })
    }
    return NativeDownloadOptions(VideoDownloader.audioOptions(this, helper, audio), VideoDownloader.videoOptions(this, helper, quality))
}

/**
 * The options of a target whose file codec is known: the file download's own intent (as
 * DownloadCleanup.enqueueDownload writes it) resolved by DownloadCleanup.createDownloadIntent,
 * which submits them.
 */
internal fun buildSyncedDownloadOptions(target: NativeDownloadTarget, apiBaseUrl: String, context: Context): NativeDownloadPreparedOptions {
    val request = Intent()
        .putExtra("franchise_playlist", target.playlistId)
        .putExtra("title", target.title)
        .putExtra("franchise_api", apiBaseUrl)
        .putExtra("season", target.season ?: Int.MIN_VALUE)
        .putExtra("episode", target.episode)
        .putExtra("selected_codec", target.fileCodec)
        .putExtra("choose_available_file_codec", target.chooseAvailableFileCodec)
        .putExtra("selected_height", target.quality)
    if (target.audioTrack != null) request.putExtra("selected_audio", target.audioTrack)
    if (target.audioTitle != null) request.putExtra("selected_audio_title", target.audioTitle)
    var options: NativeDownloadPreparedOptions? = null
    DownloadCleanup.createDownloadIntent(context, request, {}, SectionData { options = it })
    return checkNotNull(options)
}
