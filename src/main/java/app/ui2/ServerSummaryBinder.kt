/*
 * Reads the server configuration on the IO dispatcher and fills the host's title and subtitle, or
 * shows an error pair if reading fails.
 */
package app.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ServerSummaryBinder(
    private val controller: ConnectionHost
) {
    suspend fun bind() {
        val loaded = runCatching {
            withContext(Dispatchers.IO) {
                controller.servers.loadServers()
            }
        }
        loaded.getOrNull()?.let { config ->
            controller.titleView.text = if (config.engine == "nordavio") "NordaVio" else "Lift Torrent Plugin"
            // The subtitle shows the server count and the active server's name, for example "3 ·
            // name", with a placeholder when no server is active.
            controller.subtitleView.text = if (config.servers.isEmpty()) "Нет серверов" else {
                "${config.servers.size} · ${config.getActiveServer()?.name ?: "Не выбран"}"
            }
        }
        if (loaded.isFailure) {
            controller.titleView.text = "Ошибка чтения"
            controller.subtitleView.text = "Настройки недоступны"
        }
    }
}
