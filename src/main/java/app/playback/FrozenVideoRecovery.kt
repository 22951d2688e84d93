package app.playback

import f0.N_2
import f0.e0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun frozenVideoRecovery(
    scope: CoroutineScope,
    delayMs: Long,
    expectedPosition: Long,
    tracker: PlaybackRecovery,
    player: e0_2,
    generation: Int,
    source: N_2,
    reason: String,
) {
    if (delayMs > 0L) delay(delayMs)

    // The recovery is abandoned if the position, generation or source has changed since it was
    // scheduled, or if the scope was cancelled.
    if (!scope.isActive ||
        expectedPosition != tracker.lastPosition ||
        !tracker.errorAction() ||
        !player.B() ||
        player.l0() != generation ||
        player.G() != source
    ) return

    // Negative positions are clamped to 0.
    val position = player.s1().coerceAtLeast(0L)

    // Exceptions from the player calls are swallowed, so a failed recovery does not propagate.
    runCatching {
        // For these three reasons, when stallAction allows it, c() is skipped.
        if ((reason == "surface_timeout" || reason == "frozen_video" || reason == "resume_frozen_video") &&
            tracker.stallAction()
        ) {
            player.s(generation, position)
            player.d()
        } else {
            player.s(generation, position)
            player.c()
            player.d()
        }
    }
}
