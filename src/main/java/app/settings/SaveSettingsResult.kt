/*
 * Runs AppInitializer on the IO dispatcher to save the proxy settings, then acts on its Boolean
 * result on the caller's context. On success it starts AppProxyRestartActivity, passing the
 * current process id as old_pid, and dismisses the dialog. On failure it shows an error, frees the
 * controls and makes the dialog usable again so the user can retry or leave.
 */
package app.settings

import android.content.Intent
import android.widget.TextView
import app.api.AppProxyConfig
import app.api.ProxyCredentialStore
import app.settings.AppInitializer
import io.lift.app.network.AppProxyRestartActivity
import app.player.PlayerUtils.Companion.setControlsBusy
import app.player.PlayerUtils.Companion.showError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.nativeui.tv.TvDialog
import app.host.HostActivity

class SaveSettingsResult(
    private val activity: HostActivity,
    private val dialog: TvDialog,
    private val confirmButton: TextView,
    private val cancelButton: TextView,
    private val lastFocusView: TextView,
    private val settings: ProxyCredentialStore,
    private val config: AppProxyConfig,
    private val messageView: TextView,
    private val items: List<Any?>,
    private val lastView: TextView,
) {
    suspend fun run() {
        val success = withContext(Dispatchers.IO, AppInitializer(activity, settings, config, null) as suspend CoroutineScope.() -> Boolean)
        if (success) {
            activity.startActivity(
                Intent(activity, AppProxyRestartActivity::class.java)
                    .putExtra("old_pid", android.os.Process.myPid())
                    .addFlags(0x10000000)
            )
            // The dialog is dismissed only after the restart activity has been started.
            dialog.dismiss()
        } else {
            showError(messageView, "Не удалось сохранить параметры или защитить пароль. Настройки не применены.")
            setControlsBusy(items, lastFocusView, lastView, false)
            // Dismissal and both buttons are enabled again so the dialog can be closed or the save
            // tried again.
            dialog.setCancelable(true)
            confirmButton.isEnabled = true
            cancelButton.isEnabled = true
            lastFocusView.requestFocus()
        }
    }
}
