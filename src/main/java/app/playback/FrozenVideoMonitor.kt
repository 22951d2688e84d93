/*
 * Polls the player every two seconds while the coroutine is active, keeping a reference position
 * and time in the shared PlaybackRecovery and scheduling a "frozen_video" retry when the checks
 * allow. Pausing or a zero-sized video resets both reference values, and a state other than 3
 * resets only the position.
 */
package app.playback

import android.os.SystemClock
import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal fun Player.positionOrZero(): Long =
    currentPosition.takeIf { it >= 0L } ?: 0L

internal suspend fun CoroutineScope.monitorFrozenVideo(
    player: Player,
    recovery: PlaybackRecovery,
) {
    while (isActive) {
        delay(2_000L)
        when {
            !player.playWhenReady -> {
                recovery.monitorStartPosition = player.positionOrZero()
                recovery.monitorStartTime = SystemClock.elapsedRealtime()
            }

            player.playbackState != 3 -> {
                recovery.monitorStartPosition = player.positionOrZero()
            }

            player.videoSize.let { it.width <= 0 || it.height <= 0 } -> {
                recovery.monitorStartPosition = player.positionOrZero()
                recovery.monitorStartTime = SystemClock.elapsedRealtime()
            }

            else -> {
                val now = SystemClock.elapsedRealtime()
                val position = player.positionOrZero()
                // Example: a reference of 40_000 and a position of 41_200 give 1_200, which meets
                // the 1_000 ms threshold.
                val movedMs = position - recovery.monitorStartPosition
                recovery.monitorStartPosition = position
                val hasBeenSilentTooLong =
                    now - recovery.monitorStartTime >= 10_000L
                if (movedMs >= 1_000L && hasBeenSilentTooLong) {
                    recovery.scheduleRetry(player, "frozen_video", 500L)
                    // Restarting the window means another retry needs a further 10 seconds.
                    recovery.monitorStartTime = now
                }
            }
        }
    }
}
