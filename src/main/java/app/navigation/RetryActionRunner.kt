/*
 * Runs one repository action for a download dialog. On success it waits 450 ms, clears resolveJob
 * and restarts the download. If the action returns false or throws, a still-open dialog shows a
 * failure message.
 */
package app.navigation

import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope

private suspend fun TvDownloadDialog.RetryActionRunner(action: () -> Boolean) {
    // runCatching turns an exception thrown by the action into false.
    val done = runCatching { action() }.getOrDefault(false)
    if (done) {
        delay(450L)
        resolveJob = null
        restartDownload()
        return
    }
    if (dialog.isShowing) {
        setLoading(loading = false, select = false)
        stateText.text = "Не удалось выполнить действие"
        updateDownloadButton()
    }
}

/** The launch block of TvDownloadDialog.startLoading: one repository action, then the reload. */
class RetryActionRunner(
    private val dialog: TvDownloadDialog,
    private val action: () -> Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dialog.RetryActionRunner(action)
}
