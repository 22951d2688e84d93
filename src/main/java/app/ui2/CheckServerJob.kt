/*
 * Checks the server connection with a client built from the given config and reports the outcome
 * as a message on the settings screen. The check runs on the IO dispatcher inside runCatching, so
 * any failure becomes an error text instead of escaping. Nothing is shown once the dialog has been
 * closed.
 */
package app.ui2

import android.app.Dialog
import app.nordavio.NordaVioClient
import app.nordavio.NordaVioConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CheckServerJob(
    private val dialog: Dialog,
    private val screen: SettingsScreen,
    private val config: NordaVioConfig
) {
    suspend fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            val client = NordaVioClient(config)
            // The String cast is inside runCatching, so a result of another type counts as a
            // failure rather than crashing.
            withContext(Dispatchers.IO) { client.checkConnection() } as String
        }
        if (dialog.isShowing) {
            val error = result.exceptionOrNull()
            val message = if (error == null) {
                "\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0443\u0441\u043f\u0435\u0448\u043d\u043e: " + result.getOrNull()
            } else {
                "\u041e\u0448\u0438\u0431\u043a\u0430: " + (error.message ?: "connection failed")
            }
            screen.showMessage("NordaVio", message)
        }
    }
}
