/*
 * Waits delayMs if positive, then re-prepares the player at its current position, but only if the
 * scope is still active, tracker.generation equals expectedPosition, tracker.errorAction() is
 * true, and the player is playing or holds an error, with currentMediaItemIndex equal to
 * generation and currentMediaItem equal to source.
 */
package app.playback

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun frozenVideoRecovery(
    scope: CoroutineScope,
    delayMs: Long,
    expectedPosition: Long,
    tracker: PlaybackRecovery,
    player: Player,
    generation: Int,
    source: MediaItem,
    reason: String,
) {
    if (delayMs > 0L) delay(delayMs)

    if (!scope.isActive ||
        expectedPosition != tracker.generation ||
        !(tracker.errorAction() as Boolean) ||
        (!player.isPlaying && player.playerError == null) ||
        player.currentMediaItemIndex != generation ||
        player.currentMediaItem != source
    ) return

    val position = player.currentPosition.coerceAtLeast(0L)

    // Exceptions from seeking or preparing are swallowed. For the three frozen-video reasons, when
    // stallAction() is true, the player is prepared in place; every other case calls stop() first,
    // so prepare starts again from the idle state.
    runCatching {
        if ((reason == "surface_timeout" || reason == "frozen_video" || reason == "resume_frozen_video") &&
            tracker.stallAction() as Boolean
        ) {
            player.seekTo(generation, position)
            player.prepare()
        } else {
            player.seekTo(generation, position)
            player.stop()
            player.prepare()
        }
    }
}
