/*
 * Loads the download options for a TV download dialog and fills in its codec, quality and audio
 * controls. The suspending extension first looks for an existing download, except in file mode. If
 * that download is in a known state and the title has no seasons, it shows that download and
 * stops. Otherwise it fetches the download info and renders the lists. After each suspending call
 * it returns early if the dialog has closed. The class wraps the extension as a coroutine launch
 * block that holds the dialog, the view to refocus and the focus flag.
 */
package app.navigation

import android.view.View
import app.download2.DownloadSettings as DownlPixImageUtils
import app.download2.VideoCodecs
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

private suspend fun TvDownloadDialog.CodecLabelLoader(focusedView: View?, forceReloadAfterLoadErrorContinuation: Boolean) {
    val request = buildRequest(2160, null)
    try {
        // In file mode no lookup is made, so downloadState is null and the fetch below always
        // runs.
        val cachedExisting = if (DownlPixImageUtils.isFileMode(activity)) {
            null
        } else {
            downloader.findExistingDownload(request)
        }
        // Stored before the known-state check so the error branch can still refresh the button
        // from it.
        downloadState = cachedExisting
        // An existing download in a known state is shown as is, without fetching the options again.
        if (cachedExisting != null &&
            !details.hasSeasons() && SeasonUiConstants.knownStates.contains(cachedExisting.state)
        ) {
            // The dialog may have been dismissed while the lookup was suspended.
            if (!dialog.isShowing) return
            setLoading(loading = false, select = false)
            updateState(cachedExisting)
            linkFocus()
            requestInitialFocus(focusedView, forceReloadAfterLoadErrorContinuation)
            return
        }
        val info = downloader.fetchDownloadInfo(contentId, request)
        if (!dialog.isShowing) return
        // File mode discards any existing download the server reports, matching the lookup above.
        downloadState = if (DownlPixImageUtils.isFileMode(activity)) null else info.existing
        currentCodec = info.codec
        if (showCodec) {
            preferredCodec = info.codec
            // Keeps the order of VideoCodecs.codecs and drops codecs that are not in
            // availableFileCodecs.
            val codecs = VideoCodecs.codecs
                .filter { info.availableFileCodecs.contains(it.first) }
            codecOptions = codecs
            val cur = codecs.firstOrNull { it.first == preferredCodec }?.second
            val codecVal = codecValue
            if (codecVal != null) {
                // The label stays empty if the preferred codec was filtered out, and the arrow
                // appears only when there is more than one option.
                codecVal.text = "Кодек: ${cur ?: ""}" + if (codecOptions.size > 1) "  ›" else ""
            }
        }
        // distinctBy keeps the first entry for each priority, so duplicates from the server
        // collapse before the list is sorted highest first.
        videoQualities = info.videoQualities
            .distinctBy { it.initialLoadPriority }
            .sortedWith(compareByDescending { it.initialLoadPriority })
        audioTracks = info.audioTracks
        // The fallback order is: the entry marked selected, then the first entry at or below 1080
        // (the highest such entry, since the list is sorted), then the last entry, then 0. For
        // example, priorities 2160, 1080 and 720 with none selected give index 1; an empty list
        // gives 0.
        selectedVideoQualityIndex = videoQualities.indexOfFirst { it.selected }
            .takeIf { it >= 0 }
            ?: videoQualities.indexOfFirst { it.initialLoadPriority <= 1080 }
            .takeIf { it >= 0 }
            ?: videoQualities.lastIndex.takeIf { it >= 0 }
            ?: 0
        // Falls back to 0 even when audioTracks is empty.
        selectedAudioTrackIndex = audioTracks.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: 0
        codecLabel.text = info.codec.uppercase(Locale.US)
        renderQualities()
        renderAudioTracks()
        stateText.text = ""
        setLoading(loading = false, select = false)
        updateDownloadButton()
        linkFocus()
        requestInitialFocus(focusedView, forceReloadAfterLoadErrorContinuation)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        if (!dialog.isShowing) return
        setLoading(loading = false, select = false)
        stateText.text = errorMessage(error)
        primaryEnabled = false
        // The button is refreshed only when a download state was recorded before the failure.
        if (downloadState != null) {
            updateDownloadButton()
        }
        linkFocus()
        requestInitialFocus(focusedView, forceReloadAfterLoadErrorContinuation)
    }
}

/** The launch block of TvDownloadDialog.loadQualities. */
class CodecLabelLoader(
    private val dialog: TvDownloadDialog,
    private val focusedView: View?,
    private val focusOptions: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dialog.CodecLabelLoader(focusedView, focusOptions)
}
