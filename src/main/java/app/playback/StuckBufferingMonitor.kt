/*
 * Checks every second while the player buffers. When the player is paused or stops buffering, it
 * cancels the watchdog and ends. When buffering lasts 15 seconds, it schedules an immediate
 * "stuck_buffering" retry.
 */
package app.playback

import android.os.SystemClock
import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.monitorStuckBuffering(
    player: Player,
    recovery: PlaybackRecovery,
) {
    val bufferingStartedAt = SystemClock.elapsedRealtime()
    while (isActive) {
        delay(1_000L)
        if (!player.playWhenReady) {
            recovery.cancelWatchdog()
            return
        }
        if (player.playbackState != 2) {
            recovery.cancelWatchdog()
            return
        }
        // Counted from when buffering began, or from the last retry if that came later.
        val stuckForMs = SystemClock.elapsedRealtime() - maxOf(bufferingStartedAt, recovery.lastRetryElapsed)
        // Example: if buffering began at 100_000 and the last retry was at 108_000, a retry fires
        // at 123_000.
        if (stuckForMs >= 15_000L) {
            recovery.cancelWatchdog()
            recovery.scheduleRetry(player, "stuck_buffering", 0L)
            return
        }
    }
}
