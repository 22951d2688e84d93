package app.ui2

import app.downloads.DownloadTask
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class WatchDownloadJob(
    private val owner: DownloadDialog,
    private val task: DownloadTask
) {
    // Polls the download status every 750 ms while the dialog stays open.
    suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            val dialog = owner.dialog
            // Stop once the dialog is gone or closed.
            if (dialog == null || !dialog.isShowing) return
            delay(750L)
            val info = try {
                owner.manager.status(task)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Failed lookups are retried on the next tick.
                continue
            }
            // The dialog may have closed during the delay or the lookup, so it is checked again
            // before views are touched.
            val shown = owner.dialog
            if (shown == null || !shown.isShowing) return
            // A null status leaves the loop to show the removed state.
            if (info == null) break
            owner.currentInfo = info
            owner.renderStatus(info)
            // Polling ends once the state is no longer active, and the last status stays shown.
            if (!DownloadDialog.ACTIVE_STATES.contains(info.state)) return
        }
        // No status any more: the download was removed.
        owner.currentInfo = null
        owner.stateText.text = "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0443\u0434\u0430\u043b\u0435\u043d\u0430"
        owner.updateActions()
    }
}
