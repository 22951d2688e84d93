/*
 * Runs a single check two seconds after a resume and schedules an immediate "resume_frozen_video"
 * retry through PlaybackRecovery when the resume looks frozen.
 */
package app.playback

import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.checkFrozenVideoResume(
    player: Player,
    expectedIndex: Int,
    lastPosition: Long,
    recovery: PlaybackRecovery,
    minTime: Long,
    maxTime: Long,
) {
    delay(2_000L)
    if (!isActive) return
    // Returns without acting if the player is paused, is not in state 3, has no video size, or has
    // moved to a different item.
    if (
        !player.playWhenReady ||
        player.playbackState != 3 ||
        player.videoSize.let { it.width <= 0 || it.height <= 0 } ||
        player.currentMediaItemIndex.coerceAtLeast(0) != expectedIndex
    ) {
        return
    }

    // Example: a lastPosition of 20_000 and a position of 20_600 give 600, which counts as
    // advanced.
    val advancedAfterResume = player.positionOrZero() - lastPosition >= 500L
    val hasBeenFrozenTooLong =
        recovery.monitorStartTime <= minTime || recovery.monitorStartTime < maxTime
    if (advancedAfterResume && hasBeenFrozenTooLong) {
        recovery.scheduleRetry(player, "resume_frozen_video", 0L)
    }
}
