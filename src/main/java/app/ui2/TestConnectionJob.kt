/*
 * Tests the connection with a client built from the config, running the check on the IO
 * dispatcher. The outcome is written into the dialog's own status text, but only while the dialog
 * is still showing. Any failure, including a non-String result, becomes an error text with the
 * exception message or a fixed fallback.
 */
package app.ui2

import android.app.Dialog
import android.widget.TextView
import app.nordavio.NordaVioClient
import app.nordavio.NordaVioConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TestConnectionJob(
    private val dialog: Dialog,
    private val statusText: TextView,
    private val config: NordaVioConfig
) {
    suspend fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            val client = NordaVioClient(config)
            withContext(Dispatchers.IO) { client.checkConnection() } as String
        }
        if (dialog.isShowing) {
            val error = result.exceptionOrNull()
            // The success text appends the string returned by checkConnection.
            statusText.text = if (error == null) {
                "\u0423\u0441\u043f\u0435\u0448\u043d\u043e: " + result.getOrNull()
            } else {
                "\u041e\u0448\u0438\u0431\u043a\u0430: " + (error.message ?: "connection failed")
            }
        }
    }
}
