/*
 * Runs a one-second polling loop that lasts as long as the receiver scope is active. The loop
 * reports item changes and starts a session when the service deems the item eligible. It also
 * paces progress tracking through two millisecond counters. The shared state lives in the
 * WatchdogService, whose stopped flag, lastItemId and provider lambdas are read on each tick.
 */
package app.playback

import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Watchdog: once a second during playback checks the current item and position,
 * refreshes progress every 15 seconds and submits it every 30 seconds.
 */
internal class PlaybackWatchdog(
    private val service: WatchdogService,
    private val player: Player,
) {

    suspend fun run(receiver: CoroutineScope) {
        var positionUpdateCounter = 0L
        var watchedUpdateCounter = 0L

        while (receiver.isActive) {
            delay(1000L)
            // 3 is Player.STATE_READY, so buffering, idle and ended states skip the item check.
            if (!service.stopped && player.playbackState == 3) {
                val session = service.itemProvider?.invoke() as PlaybackSession?

                if (session != null && service.lastItemId != session.sessionId) {
                    // The end position is the provider's value when it is positive; otherwise
                    // player.duration is used.
                    val posMs = service.positionProvider?.let { provider ->
                        (provider.invoke() as Number).toLong()
                    }?.takeIf { it > 0L } ?: player.duration
                    service.notifyIfChanged(session, player.currentPosition, posMs)

                    if (service.isEligibleForSkip(session, player.currentPosition, posMs)) {
                        val title = service.titleProvider?.invoke() as String? ?: ""
                        service.startSession(session, title)
                    }
                }
            }

            // Both counters advance on every tick, even when playback is stopped or not ready. The
            // 30-second branch runs on every second 15-second refresh: it calls trackProgress
            // again and submits a non-null result only while the player is playing.
            positionUpdateCounter += 1000L
            if (positionUpdateCounter >= 15_000L) {
                service.trackProgress(player)
                positionUpdateCounter = 0L
                watchedUpdateCounter += 15_000L

                if (watchedUpdateCounter >= 30_000L) {
                    if (!service.stopped && player.isPlaying) {
                        service.trackProgress(player)?.let { progress ->
                            service.submit(progress, false)
                        }
                    }
                    watchedUpdateCounter = 0L
                }
            }
        }
    }
}
