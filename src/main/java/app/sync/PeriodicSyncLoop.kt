/*
 * Runs a full favorites-and-progress sync on the IO dispatcher once a minute until the calling
 * coroutine is cancelled, waiting before each pass.
 */
package app.sync

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun FavoriteSyncManager.periodicSyncLoop() {
    while (coroutineContext.isActive) {
        delay(60000L)
        withContext(Dispatchers.IO) { FavoriteSyncTask(true, true).invokeSuspend() }
    }
}
