package app.ui2

import app.download.DownloadItem
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Launch block that retries a failed download: the failed item is removed, then started afresh. */
class DeviceRemoveCoroutine(private val dialog: DownloadOptionsDialog, private val item: DownloadItem, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val removed = withContext(Dispatchers.IO) { dialog.downloader.itemRepository.removeDownload(item.downloadId) }
        if (!removed) {
            if (dialog.dialog == null) return
            dialog.setLoading(false)
            dialog.stateText.text = "Не удалось удалить неудачную загрузку"
            dialog.updatePrimaryButton()
            return
        }
        delay(400L)
        // Cleared before the restart so the new download does not see the removed item.
        dialog.downloadState = null
        DownloadOptionsDialog.startDownload(dialog)
    }
}
