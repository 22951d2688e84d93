package app.ui2

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Launch block of the primary button for a fresh download. */
class StartDownloadCoroutine(private val dialog: DownloadOptionsDialog, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = DownloadOptionsDialog.startDownload(dialog)
}
