/*
 * Sends command 3 to the activity every 1.5 s, starting immediately, until the given scope is no
 * longer active.
 */
package app.nordavio

import io.lift.app.torrent.TorrentSearchActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PeriodicRefresher(
    private val activity: TorrentSearchActivity,
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            activity.sendCommand(3)
            delay(1_500)
        }
    }
}
