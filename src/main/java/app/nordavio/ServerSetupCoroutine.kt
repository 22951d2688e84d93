/*
 * Loads the server list on the IO dispatcher, catching any failure, including a failed cast, then
 * updates the activity in the caller's context. Nothing is touched unless the activity is resumed,
 * has not saved its state, and is neither finishing nor destroyed.
 */
package app.nordavio

import io.lift.app.torrent.TorrentSearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the NordaVio settings off the main thread and updates the session panel with the outcome.
 */
class ServerSetupCoroutine(
    private val activity: TorrentSearchActivity,
) {
    suspend operator fun invoke() {
        val result =
            runCatching {
                withContext(Dispatchers.IO) {
                    ServerStore(activity).loadServers()
                } as NordaVioConfiguration
            }

        if (activity.isResumed && !activity.stateSaved && !activity.isFinishing && !activity.isDestroyed) {
            result.exceptionOrNull()?.let { error ->
                activity.sessionPanel.setVisibility(android.view.View.VISIBLE)
                // On failure the session panel is made visible and shows the message cut to 120
                // characters.
                activity.session.text = "Не удалось прочитать настройки NordaVio: " + (error.message ?: "").take(120)
            }
            if (result.isSuccess) {
                val setup = result.getOrThrow()
                activity.nordaVioEngine = setup.engine
                activity.activeServer = setup.activeServer
                // A selected server hides the install button. Otherwise the install prompt or a
                // status refresh follows, as in the magnet launch.
                if (activity.serverSelected) {
                    activity.install.setVisibility(android.view.View.GONE)
                    activity.session.text = "NordaVio выбран. Выберите раздачу."
                } else {
                    if (activity.activeSession == null) {
                        activity.showInstallPrompt()
                    } else {
                        activity.refreshStatus()
                    }
                }
            }
        }
    }
}
