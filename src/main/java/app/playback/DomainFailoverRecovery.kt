/*
 * Resolves a failover manifest for a failed media item on the IO dispatcher. It applies the result
 * only if the player, manifest, item and scheduled recovery still match what was captured when the
 * failover was requested. A resolution that throws or yields null falls back to scheduling an
 * ordinary recovery; if none can be scheduled, it resets recovery and reports the error. A
 * successful resolution replaces the registry's manifest, metadata and episodes, reloads the
 * player at the same item and position, and logs the failover. If the state has moved on, recovery
 * is reset only when this call's scheduledPosition is still current.
 */
package app.playback

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun domainFailoverRecovery(
    controller: PlaybackHostController,
    scheduledPosition: Long,
    player: ExoPlayer,
    pendingExpectedManifest: ManifestInfo,
    pendingDomainMediaItemIndex: Int,
    pendingDomainFailedItem: MediaItem,
    pendingDomainError: PlaybackException,
    pendingDomainPositionMs: Long,
    scope: CoroutineScope,
) {
    val resolveResult = runCatching {
        val host = controller.recoveryController
        val playerUrl = controller.mediaRegistry.source?.baseUrl ?: ""
        val domainResolver = host.domainResolver
        withContext(Dispatchers.IO) {
            domainResolver.resolveFailover(pendingDomainMediaItemIndex, pendingExpectedManifest, playerUrl)
        }
    }.getOrElse { error ->
        if (error is CancellationException) throw error
        null
    }

    // Apply the result only if the playback it was requested for is still current
    if (scope.isActive &&
        !controller.released &&
        !controller.stopped &&
        scheduledPosition == controller.recoveryController.scheduledPosition &&
        controller.playerHolder.player === player &&
        controller.mediaRegistry.manifest === pendingExpectedManifest &&
        player.currentMediaItemIndex == pendingDomainMediaItemIndex &&
        player.currentMediaItem == pendingDomainFailedItem
    ) {
        val sessionId = controller.sessionId
        if (resolveResult == null) {
            if (controller.playerListeners.tryScheduleRecovery(player, pendingDomainError)) {
                controller.playableSessions()?.let {
                    controller.analyticsReporter.logEvent(
                        "playback_recovery_scheduled",
                        sessionId,
                        it,
                        player,
                        mapOf(
                            "error" to pendingDomainError.errorCodeName,
                            "after_domain_failover" to "true",
                            "media_item_index" to pendingDomainMediaItemIndex.toString(),
                            "position_ms" to pendingDomainPositionMs.toString()
                        )
                    )
                }
            } else {
                controller.scheduleRecoveryReset(false)
                controller.playerError(pendingDomainError, "video_domain_failover")
            }
            return
        }

        // Play-when-ready and the position are read before setMediaItems, so playback resumes at
        // the same point and in the same play state.
        val playWhenReady = player.playWhenReady
        val positionMs = player.currentPosition.coerceAtLeast(0L)
        controller.mediaRegistry.manifest = resolveResult
        controller.mediaRegistry.metadata = resolveResult.metadata
        controller.mediaRegistry.episodes = resolveResult.episodes
        val mediaItems = resolveResult.mediaItems
        // The index is clamped to the new list, so index 5 with four items resumes at item 3.
        player.setMediaItems(
            mediaItems,
            pendingDomainMediaItemIndex.coerceIn(0, mediaItems.lastIndex),
            positionMs
        )
        player.prepare()
        player.playWhenReady = playWhenReady
        if (playWhenReady) {
            player.play()
        }
        // The index is read again after the reload, so the controller follows the item the player
        // actually landed on.
        controller.onMediaItemIndexChanged(player.currentMediaItemIndex)
        controller.playableSessions()?.let { current ->
            controller.heartbeat.scheduleUpdate(current)
            controller.analyticsReporter.logEvent(
                "video_domain_failover",
                sessionId,
                current,
                player,
                mapOf(
                    "error" to pendingDomainError.errorCodeName,
                    "media_item_index" to pendingDomainMediaItemIndex.toString(),
                    "position_ms" to pendingDomainPositionMs.toString()
                )
            )
        }
        controller.scheduleRecoveryReset(false)
        return
    }
    // A stale call still clears recovery if no newer recovery has been scheduled since it started.
    if (scheduledPosition == controller.recoveryController.scheduledPosition) {
        controller.scheduleRecoveryReset(false)
    }
}
