package app.catalog.ui

/**
 * Performs one refresh, while pollDownloads repeats it every second.
 */
suspend fun NativeCatalogFragment.refreshDownloadsOnce() {
    refreshDownloads()
}
