/*
 * Calls FavoriteSyncManager.init, then runs favoriteSyncCheck(false, 0, 0) on the IO dispatcher.
 * If the activity is neither finishing nor destroyed, it calls onDone and shows a long toast. A
 * true result from the check selects the "sync disabled" message; false selects the failure
 * message.
 */
package app.session

import android.content.Context
import android.widget.Toast
import app.sync.favoriteSyncCheck
import app.sync.FavoriteSyncManager
import app.host.HostActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SyncOffToast(
    private val context: Context,
    private val activity: HostActivity,
    private val onDone: () -> Unit,
) {
        suspend fun execute() {
            FavoriteSyncManager.init(context)
            val enabled = withContext(Dispatchers.IO) { FavoriteSyncManager.favoriteSyncCheck(false, 0, 0) }
            // When the activity is finishing or destroyed, neither onDone nor the toast runs.
            if (!activity.isFinishing && !activity.isDestroyed) {
            onDone()
            Toast.makeText(
                activity,
                if (enabled) {
                    "Синхронизация отключена на этом устройстве"
                } else {
                    "Не удалось изменить настройку синхронизации"
                },
                Toast.LENGTH_LONG,
            ).show()
        }
    }
}
