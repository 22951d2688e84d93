/*
 * Logs out on the IO dispatcher: a server logout request is sent only when logged in, and then the
 * local auth session and cached session state are always cleared.
 */
package app.session

import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LogoutJob {
    suspend fun runLogout(service: AuthApiClient) = withContext(Dispatchers.IO) {
        if (service.networkClient.isLoggedIn()) {
            // Local logout proceeds even if the server call fails
            runCatching {
                service.sendRequest("/auth/logout", JSONObject(), true)
            }
        }
        service.database.clearAuthSession("logout")
        AuthSessionState.resetSessionState()
    }
}
