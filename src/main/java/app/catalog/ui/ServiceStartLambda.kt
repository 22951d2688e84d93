/*
 * Collects the shared channel's events while this coroutine runs, refreshing the fragment through
 * a callback.
 */
package app.catalog.ui

import app.download2.CoroutineHolder
import kotlinx.coroutines.CoroutineScope

class ServiceStartLambda(val host: NativeCatalogFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val events = CoroutineHolder.channelSender
        events.collect(RefreshCallback(host, 0))
    }
}
