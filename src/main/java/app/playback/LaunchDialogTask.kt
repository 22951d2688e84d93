/*
 * Loads the stream list for a title off the main thread, then hands it to
 * DismissAndRefreshCoroutine once the activity is at least started. Any other failure shows a
 * toast, and the dialog is always dismissed and unregistered.
 */
package app.playback

import android.widget.Toast
import androidx.lifecycle.whenStarted
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.host.HostActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun launchDialogTask(
    activity: AppCompatActivity,
    dialog: AlertDialog,
    api: String,
    tmdbId: Int,
    season: Int?,
    episode: String?,
    selectedPackage: String?
) {
    try {
        val sources = withContext(Dispatchers.IO) {
            loadStreamList(activity as HostActivity, api, tmdbId, season, episode)
        }
        activity.lifecycle.whenStarted {
            @Suppress("UNCHECKED_CAST")
            (DismissAndRefreshCoroutine(dialog, activity, sources, selectedPackage, null) as suspend CoroutineScope.() -> Unit).invoke(this)
        }
    } catch (e: CancellationException) {
        // On the JVM, coroutine cancellation uses this same exception type, so rethrowing it ends
        // the task instead of showing an error toast.
        throw e
    } catch (e: Exception) {
            if (!activity.isFinishing && !activity.isDestroyed)
                Toast.makeText(
                    activity,
                    "Не удалось открыть видео: ${e.message ?: e.javaClass.simpleName}",
                    Toast.LENGTH_LONG
                ).show()
        } finally {
            // This also runs on cancellation, so ActiveDialogs.dialogs never keeps an entry for a
            // finished task.
            dialog.dismiss()
            ActiveDialogs.dialogs.remove(activity)
    }
}
