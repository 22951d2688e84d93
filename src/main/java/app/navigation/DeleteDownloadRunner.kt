package app.navigation

import app.download.DownloadItem
import app.download.NativeDownloadRepo
import kotlinx.coroutines.delay

private suspend fun TvDownloadDialog.DeleteDownloadRunner(item: DownloadItem) {
    val removed = (downloader.repoHolder.value as NativeDownloadRepo).removeDownloadForReuse(item.downloadId)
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
