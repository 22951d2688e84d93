/*
 * Saves the server configuration on the IO dispatcher. On success it dismisses the dialog, reloads
 * the settings and then calls onSaved, in that order. On failure the dialog stays open and its
 * status text shows an error.
 */
package app.ui2

import android.app.Dialog
import android.widget.TextView
import app.nordavio.NordaVioConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveServerSettingsJob(
    private val screen: SettingsScreen,
    private val config: NordaVioConfig,
    private val dialog: Dialog,
    private val onSaved: () -> Unit,
    private val statusText: TextView
) {
    suspend fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                screen.saveServerConfig(config)
            }
            // Makes the result a Result of Unit whatever saveServerConfig returns, since only
            // success or failure matters here.
            Unit
        }
        if (result.isSuccess) {
            dialog.dismiss()
            screen.reloadSettings()
            onSaved()
        }
        // The status text is written only while the dialog is still showing.
        if (result.exceptionOrNull() != null && dialog.isShowing) {
            statusText.text = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c"
        }
    }
}
