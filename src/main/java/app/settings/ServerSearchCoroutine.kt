/*
 * Runs server discovery on the main dispatcher, then reports a failure or empty result in
 * statusView, or closes the loading dialog and offers the servers for choice, turning the pick
 * into a new ServerEntry with a random id. Results are dropped if the dialog closed or the
 * activity is finishing or destroyed meanwhile.
 */
package app.settings

import android.view.View
import android.widget.TextView
import app.host.HostActivity
import app.nativeui.tv.TvDialog
import app.nordavio.Found
import app.nordavio.ServerEntry
import app.nordavio.DiscoveryLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun searchServers(activity: HostActivity, statusView: TextView, loadingDialog: TvDialog, anchor: View, selectProfile: (ServerEntry) -> Unit) {
    val found: List<Found>
    try {
        val applicationContext = activity.applicationContext
        found = withContext(Dispatchers.Main.immediate) { DiscoveryLauncher(applicationContext).launch() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        statusView.text = "Не удалось выполнить поиск. Введите адрес сервера вручную."
        return
    }
    if (!loadingDialog.isShowing || activity.isFinishing || activity.isDestroyed) {
        return
    }
    if (found.isEmpty()) {
        statusView.text = "Серверы не найдены. Проверьте, что NordaVio запущен. Можно ввести адрес вручную."
        return
    }
    // The listener is cleared first so this dismissal does not fire it.
    loadingDialog.setOnDismissListener(null)
    loadingDialog.dismiss()
    val labels = found.map { "${it.name} · ${it.url}" }
    ServerDialogs.showChoiceDialog(activity, "Найденные серверы", labels, 0, anchor, { index ->
        val server: Found = found[index]
        selectProfile(ServerEntry(java.util.UUID.randomUUID().toString(), server.name, server.url, false, "", ""))
    }, 192)
}
