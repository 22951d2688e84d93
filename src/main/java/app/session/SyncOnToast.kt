/*
 * Calls FavoriteSyncManager.init, then runs favoriteSyncCheck(true, timeout, interval) on the IO
 * dispatcher. If the activity is neither finishing nor destroyed afterwards, it calls onDone and
 * shows a long toast. A true result gives the "sync enabled, upload continues when online"
 * message; false gives the failure message. The attempts field is stored but not read by execute.
 */
package app.session

import android.content.Context
import android.widget.Toast
import app.sync.favoriteSyncCheck
import app.sync.FavoriteSyncManager
import app.host.HostActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SyncOnToast(
    private val context: Context,
    private val timeout: Int,
    private val interval: Int,
    private val attempts: Int,
    private val activity: HostActivity,
    private val onDone: () -> Unit,
) {
        suspend fun execute() {
            val manager = FavoriteSyncManager
            manager.init(context)
            // timeout and interval are passed through unchanged from the constructor.
            val enabled = withContext(Dispatchers.IO) { manager.favoriteSyncCheck(true, timeout, interval) }
            // If the activity is finishing or destroyed, onDone is skipped as well as the toast,
            // so the caller gets no completion callback.
            if (!activity.isFinishing && !activity.isDestroyed) {
                onDone()
                Toast.makeText(
                    activity,
                    if (enabled) {
                        "Синхронизация включена; отправка данных продолжится при наличии сети"
                    } else {
                        "Не удалось включить синхронизацию"
                    },
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
}
