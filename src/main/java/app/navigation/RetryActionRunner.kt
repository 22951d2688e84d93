package app.navigation

import kotlinx.coroutines.delay

private suspend fun TvDownloadDialog.RetryActionRunner(action: () -> Boolean) {
    // An action that throws counts the same as one that returns false.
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
