package app.navigation

import app.download.DownloadItem
import app.download.NativeDownloadRepo
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

private suspend fun TvDownloadDialog.DeleteDownloadRunner(item: DownloadItem) {
    val removed = downloader.itemRepository.removeDownload(item.downloadId)
    // On failure the dialog keeps its state, and views are updated only if it is still showing.
    if (!removed) {
        if (dialog.isShowing) {
            setLoading(loading = false, select = false)
            stateText.text = "Не удалось удалить неудачную загрузку"
            updateDownloadButton()
        }
        return
    }
    delay(400L)
    // Cleared before the restart so startDownload does not see the removed item.
    downloadState = null
    startDownload()
}

/** The launch block that removes a failed download and starts it again (SeasonDownloadAction). */
class DeleteDownloadRunner(
    private val dialog: TvDownloadDialog,
    private val item: DownloadItem,
) : suspend (CoroutineScope) -> Unit {
    /** The decompiled call site also passes the lambda's completion, always null. */
    constructor(dialog: TvDownloadDialog, item: DownloadItem, completion: Continuation<*>?) : this(dialog, item)

    override suspend fun invoke(scope: CoroutineScope) = dialog.DeleteDownloadRunner(item)
}
