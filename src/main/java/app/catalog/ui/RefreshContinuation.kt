package app.catalog.ui

import kotlinx.coroutines.CoroutineScope

/**
 * Performs one refresh, while pollDownloads repeats it every second.
 */
suspend fun NativeCatalogFragment.refreshDownloadsOnce() {
    refreshDownloads()
}

/** The launch block of one downloads refresh (LazyFragmentProvider). */
class RefreshContinuation(private val fragment: NativeCatalogFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.refreshDownloadsOnce()
}
