package app.download

import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Prepares [helper] (manifest and tracks), selects in every period the track of the request's
 * height and its audio track ([VideoDownloader.selectTracks]) and returns the download request:
 * id the request's download id, data its metadata JSON. The selection must reach the request:
 * when the media offers a choice the request names its streams, and never more streams than were
 * chosen. The helper is released in every case.
 */
suspend fun prepareDownloadRequest(
    downloader: VideoDownloader,
    helper: DownloadHelper,
    request: NativeDownloadPreparationRequest,
    parameters: TrackSelectionParameters
): DownloadRequest {
    try {
        suspendCancellableCoroutine<Unit> { continuation ->
            helper.prepare(object : DownloadHelper.Callback {
                override fun onPrepared(helper: DownloadHelper) {
                    continuation.resume(Unit)
                }

                override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                    continuation.resumeWithException(e)
                }
            })
        }
        val selection = VideoDownloader.selectTracks(downloader, helper, request.maxVideoHeight, request.preferredAudioTrack, parameters)
        val downloadRequest = helper.getDownloadRequest(request.downloadId, request.metadata.toJsonBytes())
        if (selection.requiresStreamKeys && downloadRequest.streamKeys.isEmpty()) {
            throw IllegalStateException("download_stream_keys_missing")
        }
        if (downloadRequest.streamKeys.size > selection.maximumStreamKeyCount) {
            throw IllegalStateException("download_stream_keys_exceeded")
        }
        return downloadRequest
    } finally {
        helper.release()
    }
}
