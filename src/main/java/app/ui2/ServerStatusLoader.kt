/*
 * Loads the session on the IO dispatcher and publishes it, with loading set only when a session
 * exists. It then fetches that session's usage and refreshes the host again with loading cleared.
 */
package app.ui2

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ServerStatusLoader(
    private val controller: ConnectionHost
) {
    suspend fun load() {
        val loadedSession = runCatching {
            withContext(Dispatchers.IO) {
                controller.authClient.loadSession()
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        controller.session = loadedSession
        controller.usage = null
        controller.loading = loadedSession != null
        controller.refresh()
        if (loadedSession == null) return
        val loadedUsage = runCatching { app.session.SessionUsageFetchJob.fetchSessionUsage(controller.authClient) }.getOrNull()
        controller.usage = loadedUsage
        controller.loading = false
        controller.refresh()
    }
}
