/*
 * Loads download info for a 1080 request built for the dialog's item, then fills the codec,
 * quality and audio choices and the primary button. If the request already has a download in one
 * of allStates and the item has no seasons, it clears the choices and shows that state without
 * fetching info. Any failure other than cancellation ends loading, shows a message and disables
 * the primary button.
 */
package app.ui2

import android.view.View
import app.download2.DownloadSettings
import app.download2.VideoCodecs
import java.util.concurrent.CancellationException

internal suspend fun DownloadOptionsDialog.loadCodecInfo() {
    val baseRequest = buildRequest(1080, null)
    runCatching {
        downloadState = if (DownloadSettings.isFileMode(context)) null else downloader.findDownloadItem(baseRequest)
        // The early return skips fetchDownloadInfo, so the lists stay empty and only the existing
        // state and the restart check run.
        if (downloadState != null && !item.hasSeasons() && downloadState?.state in allStates) {
            qualityOptions = emptyList()
            audioOptions = emptyList()
            setLoading(false)
            updateState(this, downloadState)
            restartDownloadIfNeeded(this, baseRequest)
            return
        }
        val info = downloader.fetchDownloadInfo(apiBaseUrl.invoke() as String, baseRequest)
        // File mode clears the state again, so an existing item reported with the info is ignored
        // there.
        downloadState = if (DownloadSettings.isFileMode(context)) null else info.existing
        defaultCodec = info.codec
        if (askCodec) {
            preferredCodec = defaultCodec
            codecOptions = VideoCodecs.codecs.filter { (key, _) -> key in info.availableFileCodecs }
            codecSpinner?.adapter = ItemSpinnerAdapter(this, codecOptions.map { it.second })
            // indexOfFirst gives -1 when the default codec is not among the filtered codecs, and
            // coercing it selects the first entry instead.
            codecSpinner?.setSelection(codecOptions.indexOfFirst { it.first == preferredCodec }.coerceAtLeast(0))
        }
        qualityOptions = info.videoQualities.sortedBy { it.height }
        audioOptions = info.audioTracks
        // Picks the preselected entry, else the tallest height of 1080 or less. With heights 480,
        // 720 and 1080 that is 1080. If every height is taller it picks the tallest, and 0 when the
        // list is empty.
        selectedQualityIndex = qualityOptions.indexOfFirst { it.selected }
            .takeIf { it >= 0 }
            ?: qualityOptions.indexOfLast { it.height <= 1080 }
                .takeIf { it >= 0 }
                ?: qualityOptions.lastIndex.takeIf { it >= 0 }
                ?: 0
        selectedAudioIndex = audioOptions.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: 0
        codecLabel.text = info.codec.uppercase()
        refreshQualityList()
        refreshAudioList()
        stateText.text = ""
        setLoading(false)
        updatePrimaryButton()
        restartDownloadIfNeeded(this, baseRequest)
    }.onFailure {
        // Cancellation is rethrown so the coroutine stops instead of showing an error.
        if (it is CancellationException) throw it
        setLoading(false)
        stateText.text = it.toUserMessage()
        setPrimaryEnabled(false)
        // The state may come from the lookup before the failing fetch, so the primary and delete
        // buttons still reflect it.
        if (downloadState != null) updatePrimaryButton()
        deleteButton.visibility = if (downloadState == null) View.GONE else View.VISIBLE
    }
}
