/*
 * Forwards each sync event to the fragment through a refresh callback, suspending while the stream
 * is collected.
 */
package app.catalog.ui

import app.sync.FavoriteSyncManager
import kotlinx.coroutines.CoroutineScope

class PlaybackStartLambda(val host: NativeCatalogFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val events = FavoriteSyncManager.events
        events.collect(RefreshCallback(host, 1))
    }
}
