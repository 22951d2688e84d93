/*
 * Waits 450 milliseconds, then asks the fragment to refresh its downloads.
 */
package app.catalog.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRefreshLambda(val host: NativeCatalogFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(450L)
        host.refreshDownloads()
    }
}
