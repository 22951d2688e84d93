/*
 * Saves the given section ids under a name on the IO dispatcher from inside a coroutine. If the
 * save throws or returns false, it shows a short toast, but only while the host activity is
 * neither finishing nor destroyed.
 */
package app.favorites2

import android.widget.Toast
import app.favorites.LocalSyncRepository
import app.host.HostActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SectionSaveFeedback(
    private val activity: HostActivity,
    private val repository: LocalSyncRepository,
    private val name: String,
    private val ids: Set<String>,
    private val sectionTitle: String
) {
    suspend fun run() {
        val saved: Boolean = try {
            withContext(Dispatchers.IO) {
                repository.setFavoriteSections(name, ids, sectionTitle)
            }
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so a cancelled caller is not reported as a failed save.
            throw cancellation
        } catch (failure: Throwable) {
            false
        }
        if (saved) {
            return
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Toast.makeText(activity.applicationContext, "Не удалось сохранить разделы", 0).show()
            }
        }
    }
}
