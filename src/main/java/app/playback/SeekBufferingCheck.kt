package app.playback

import f0.e0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun seekBufferingCheck(
    scope: CoroutineScope,
    player: e0_2,
    tracker: PlaybackRecovery,
    reason: String,
) {
    // If the scope is cancelled during this 8 s wait, the delay throws and no retry is scheduled.
    delay(8_000L)
    // player state 2 or 1: still buffering or idle after the seek
    if (scope.isActive && (player.K() == 2 || player.K() == 1)) {
        tracker.scheduleRetry(
            player = player,
            reason = "seek_buffering:$reason",
            timeoutMs = 500L,
        )
    }
}
