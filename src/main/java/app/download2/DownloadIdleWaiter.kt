/*
 * Polls both services' busy flags every 100 ms and returns true once both are clear; it never
 * returns false itself.
 */
package app.download2

import io.lift.app.cast.WholeFileDownloadService
import io.lift.app.downloads.SeasonDownloadService
import kotlinx.coroutines.delay

// Waits until neither download service is busy.
suspend fun awaitDownloadsIdle(): Boolean {
    while (true) {
        if (!SeasonDownloadService.downloading && !WholeFileDownloadService.active) {
            return true
        }
        delay(100)
    }
}
