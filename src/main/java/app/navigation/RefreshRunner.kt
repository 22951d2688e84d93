package app.navigation

private suspend fun TvDownloadDialog.RefreshRunner() {
    // A refresh goes through the same path as starting a download.
    startDownload()
}
