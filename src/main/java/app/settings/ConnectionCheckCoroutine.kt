/*
 * Shows a checking message, runs the client's API check on the IO dispatcher, then shows the
 * result, or an unavailable message plus a toast with the error text; cancellation is rethrown so
 * the coroutine still cancels.
 */
package app.settings

import android.widget.TextView
import android.widget.Toast
import app.host.HostActivity
import app.nordavio.ServerConfig
import app.nordavio.NordaVioClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun checkConnection(statusView: TextView, settings: ServerConfig, context: HostActivity) {
    statusView.text = "Проверяем соединение…"
    try {
        val clientSessionFactory = NordaVioClient(settings)
        val safeApiFactory = withContext(Dispatchers.IO) { clientSessionFactory.checkApiConnection() }
        statusView.text = "Доступен: $safeApiFactory"
    } catch (e: CancellationException) {
        throw e
    } catch (th: Exception) {
        statusView.text = "Недоступен"
        Toast.makeText(context, th.message ?: "Ошибка соединения", Toast.LENGTH_LONG).show()
    }
}
