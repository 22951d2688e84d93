/*
 * Loads the configuration on the IO dispatcher and, when that succeeds, asks the host to show a
 * picker with two engine entries, preselected with the configured engine. Any failure is reported
 * through the host's static error helper instead.
 */
package app.ui2

import app.media.UiActionHandler
import app.nordavio.NordaVioConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PluginListLoadJob(
    private val viewModel: ConnectionHost) {
    suspend fun run() {
        val job = LibraryLoadCoroutine(
                viewModel
            )
        val result = kotlin.runCatching { withContext(Dispatchers.IO) { job.run() } }
        if (result.isSuccess) {
            val config: NordaVioConfiguration = result.getOrThrow()
            val entries = java.util.Arrays.asList(
                Pair("plugin", "Lift Torrent Plugin"),
                Pair("nordavio", "NordaVio")
            )
            val engine = config.engine
            // The entries are key/label pairs, and the config's current engine value is passed as
            // the selection. The action handler is built from the same config and host.
            viewModel.showPicker("Торрент-движок", entries, engine, null,
                UiActionHandler(
                    config,
                    8,
                    viewModel
                )
            )
        } else {
            ConnectionHost.reportError(
                viewModel,
                "NordaVio",
                "Не удалось прочитать настройки"
            )
        }
    }
}
