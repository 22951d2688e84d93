/*
 * Calls updateProgressTick after each one-second wait, and stops once the scope becomes inactive.
 */
package app.playback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun pollTickLoop(scope: CoroutineScope, controller: PlaybackHostController) {
    while (scope.isActive) {
        delay(1000L)
        controller.updateProgressTick()
    }
}
