/*
 * Builds a deduplicated playback queue and runs ContentActionRunner over it on the IO dispatcher.
 * Once the activity is started, it opens the player chooser with the returned player ids. Failures
 * other than cancellation become a toast.
 */
package app.playback

import android.widget.Toast
import androidx.lifecycle.whenStarted
import android.app.Dialog as DialogHost
import app.host.HostActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

internal suspend fun playlistPrepareTask(
    activity: HostActivity,
    item: ExternalPlaybackSource,
    items: List<ExternalPlaybackSource>,
    dialog: DialogHost,
    sessionId: String?,
) {
    try {
        val appContext = activity.applicationContext
        // The chosen item comes first, and URI-string duplicates keep their first occurrence, so
        // the item stays at index 0.
        val queue = (listOf(item) + items)
            .distinctBy { it.uri.toString() }
        val runner = ContentActionRunner(
            context = appContext,
            items = queue,
            coroutineContext = coroutineContext,
        )
        // Probe work runs on the IO dispatcher and is interrupted on cancellation.
        val playerIds = runInterruptible(Dispatchers.IO) {
            runner.invoke()
        }
        // Show the player chooser once the activity is started.
        activity.lifecycle.whenStarted {
            playerChooserTask(dialog, activity, playerIds, sessionId)
        }
    } catch (e: CancellationException) {
        // Rethrown so the coroutine ends as cancelled. Other errors show a toast only while the
        // activity is still alive.
        throw e
    } catch (e: Exception) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            Toast.makeText(
                activity,
                "Не удалось подготовить видео: ${e.message ?: "ошибка проверки HDR"}",
                Toast.LENGTH_LONG,
            ).show()
        }
    } finally {
        // Runs on every exit path, including cancellation, so the dialog closes and the activity's
        // codecJobs entry is removed.
        dialog.dismiss()
        ExternalPlayerLauncher2.codecJobs.remove(activity)
    }
}
