/*
 * Runs the logout job for the host's auth client on the IO dispatcher, then clears the host's
 * session and usage, drops its loading flag and asks it to refresh.
 */
package app.ui2

import app.session.LogoutJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConnectionResetter(
    private val controller: ConnectionHost
) {
    suspend fun reset() {
        // Failures are ignored; local state is cleared either way
        runCatching {
            withContext(Dispatchers.IO) {
                app.session.LogoutJob.runLogout(controller.authClient)
            }
        }
        controller.session = null
        controller.usage = null
        controller.loading = false
        controller.refresh()
    }
}
