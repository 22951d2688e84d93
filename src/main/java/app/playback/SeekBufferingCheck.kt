/*
 * Eight seconds after a seek, if the scope is still active and the player has not moved past
 * buffering or idle, asks the tracker to retry after 500 ms, with the reason prefixed by
 * seek_buffering.
 */
package app.playback

import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun seekBufferingCheck(
    scope: CoroutineScope,
    player: Player,
    tracker: PlaybackRecovery,
    reason: String,
) {
    delay(8_000L)
    // player state 2 or 1: still buffering or idle after the seek
    if (scope.isActive && (player.playbackState == 2 || player.playbackState == 1)) {
        tracker.scheduleRetry(
            player,
            "seek_buffering:$reason",
            500L,
        )
    }
}
