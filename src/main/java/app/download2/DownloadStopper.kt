/*
 * Cancels any running download services and waits for them to go idle. It then processes each
 * stored file entry, counting cleared and failed ones, and polls the repository until the expected
 * ids disappear. Any exception ends the work early, and the finally block always resets
 * CoroutineHolder.started and emits a signal.
 */
package app.download2

import android.content.Context
import android.content.Intent
import app.download.NativeDownloadRepo
import io.lift.app.cast.WholeFileDownloadService
import io.lift.app.downloads.SeasonDownloadService
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

suspend fun stopDownloads(context: Context) {
    try {
        if (SeasonDownloadService.downloading) {
            context.startService(Intent(context, SeasonDownloadService::class.java).setAction("cancel"))
        }
        if (WholeFileDownloadService.active) {
            context.startService(Intent(context, WholeFileDownloadService::class.java).setAction("cancel"))
        }

        // A timeout yields null, so `== true` treats it as not stopped, and the throw below ends
        // the cleanup without touching any files.
        val stopped = withTimeoutOrNull(30_000) { awaitDownloadsIdle() } == true
        if (!stopped) {
            throw IllegalStateException("Загрузки ещё останавливаются. Повторите удаление после их остановки.")
        }

        val repository = NativeDownloadRepo(context)
        val completedTitles = repository.refresh().map { it.id }.toSet()
        val files = withContext(Dispatchers.IO) { loadFileEntries(context) }
        // failed is an IntRef so that collectMatching can add to the same count as the loop below.
        val failed = IntRef()
        var cleared = 0
        val expected = mutableSetOf<String>()

        withContext(Dispatchers.IO) {
            collectMatching(completedTitles, repository, expected, failed)
        }
        CoroutineHolder.channel.tryEmit(Unit)

        for (entry in files) {
            val ok = withContext(Dispatchers.IO) {
                processEntry(context, entry)
            }
            if (ok) cleared++ else failed.element++
        }

        val pending = ObjectRef<Set<String?>>()
        pending.element = expected.toSet()
        // The wait is capped at 30 s, and a timeout ends it silently rather than through the
        // catch.
        withTimeoutOrNull(30_000) { pollPendingItems(pending, repository, expected) }
    } catch (e: Exception) {
        // A failure just ends the cleanup; the state is reset below either way.
    } finally {
        // Runs on success, failure or timeout, so started is cleared and listeners are notified
        // after every attempt.
        CoroutineHolder.started.set(false)
        CoroutineHolder.channel.tryEmit(Unit)
    }
}
