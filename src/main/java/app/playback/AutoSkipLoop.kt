/*
 * Polls every 500 ms until the scope is no longer active, and each tick does at most one of two
 * jobs. When the auto-next-episode setting is on and the current item is within one second of its
 * manifest duration or has ended, it seeks to the next item, at most once per item index. If that
 * branch handled the tick, section skipping is not tried. Otherwise, while playing, it finds an
 * enabled skip section of a configured type that holds the playhead and seeks just past its end.
 * Both branches report their seek through playerListeners.onAutoSeek and keep their once-only
 * memory on the controller.
 */
package app.playback

import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun autoSkipLoop(scope: CoroutineScope, controller: PlaybackHostController) {
    if (!scope.isActive) return
    delay(500L)

    while (true) {
        val player = controller.playerHolder.player
        var autoSkipHandled = false
        if (controller.settings.state.autoNextEpisode) {
            run {
                if (player.playbackState == Player.STATE_BUFFERING) return@run

                val mediaIndex = player.currentMediaItemIndex
                val mediaId = controller.mediaRegistry.episodes.getOrNull(mediaIndex)
                if (mediaId == null) return@run

                // A missing or non-positive manifest duration leaves the tick unhandled, so it
                // falls through to section skipping.
                val itemDurationMs = mediaId.manifestDurationMs?.takeIf { it > 0L }
                if (itemDurationMs == null) return@run

                val nextIndex = mediaIndex + 1
                // On the last item there is nothing to advance to, so the section-skip branch runs
                // instead.
                if (nextIndex >= player.mediaItemCount) return@run

                val currentPosition = player.currentPosition.coerceAtLeast(0L)
                // Example: a 1,440,000 ms item gives a threshold of 1,439,000 ms. A duration under
                // one second gives 0, so any position qualifies.
                val endThreshold = (itemDurationMs - 1_000L).coerceAtLeast(0L)
                val canAutoSwitch = currentPosition >= endThreshold || player.playbackState == Player.STATE_ENDED

                if (!canAutoSwitch) return@run

                // Switch away from a given item only once
                val switchKey = mediaIndex
                // autoSwitchedFromIndex keeps the last index switched from, so later ticks near
                // the same end do not seek again. Those ticks still count as handled, which keeps
                // section skipping from running near the end of an item.
                val alreadyTried = controller.autoSwitchedFromIndex == switchKey
                if (!alreadyTried) {
                    controller.autoSwitchedFromIndex = switchKey
                    controller.playerHolder.seekToWindow(nextIndex)
                    controller.playerListeners.onAutoSeek(controller.playerHolder.player, "auto_episode_switch")
                }
                autoSkipHandled = true
            }
        }

        if (!autoSkipHandled) {
            val playerHolder = controller.playerHolder
            val currentPlayer = playerHolder.player
            // Section skipping runs only while the player reports isPlaying, and never while
            // buffering or ended.
            if (currentPlayer.isPlaying) run {
                if (currentPlayer.playbackState == Player.STATE_BUFFERING) return@run
                if (currentPlayer.playbackState == Player.STATE_ENDED) return@run

                val mediaIndex = currentPlayer.currentMediaItemIndex
                val mediaId = controller.mediaRegistry.episodes.getOrNull(mediaIndex)
                if (mediaId == null) return@run

                val candidateTypes = controller.settings.autoSkipTypes()
                if (candidateTypes.isEmpty()) return@run

                val durationMs = controller.durationMs()
                val playerPosition = currentPlayer.currentPosition.coerceAtLeast(0L)
                // Index 3 and its selectedVariant() join as "3:" followed by the variant, so
                // changing the variant on the same item also clears the handled sections.
                val mediaKey = listOf(mediaIndex, mediaId.selectedVariant()).joinToString(":")

                val pendingSelections = controller.pendingSelections
                val sections = mediaId.skipSections
                val handledKeys = pendingSelections.handledSectionKeys
                // Forget the handled sections once another media item is selected
                if (pendingSelections.lastMediaKey != mediaKey) {
                    pendingSelections.lastMediaKey = mediaKey
                    handledKeys.clear()
                }

                val types = SkipSectionTypes.normalize(candidateTypes)
                val target: Long? = run findTarget@{
                    if (types.isEmpty()) return@findTarget null
                    // Sections are scanned by start time. The first enabled section of a wanted
                    // type whose half-open range [start, end) holds the position decides the
                    // outcome.
                    for (section in sections.sortedBy { it.startMs }) {
                        if (!section.enabled) continue
                        val type = SkipSectionTypes.typeKey(section.type)
                        if (type.isBlank() || type !in types) continue
                        val start = section.startMs.coerceAtLeast(0L)
                        val end = section.endMs.coerceAtLeast(0L)
                        if (end > start && playerPosition >= start && playerPosition < end) {
                            // The key is built from the type and the clamped bounds. If that key
                            // is already handled, the scan stops with no target, so a later
                            // overlapping section is not tried either.
                            val sectionKey = "$type:$start:$end"
                            // Each section is skipped at most once per media item
                            if (sectionKey in handledKeys) break
                            handledKeys.add(sectionKey)
                            // Lands 500 ms past the section end, capped at durationMs when that is
                            // positive. A section ending at 90,000 ms seeks to 90,500 ms, or to
                            // 90,200 ms if the duration is 90,200.
                            val seekTo = end + 500L
                            return@findTarget if (durationMs > 0L) minOf(seekTo, durationMs) else seekTo
                        }
                    }
                    null
                }
                // The seek happens only when the target is more than 100 ms ahead of the playhead,
                // so a capped target never seeks backwards.
                if (target != null && target > playerPosition + 100L) {
                    playerHolder.seekToPosition(target)
                    controller.playerListeners.onAutoSeek(playerHolder.player, "auto_skip")
                }
            }
        }
        // Cancellation is checked before each wait, and delay itself also throws if the coroutine
        // is cancelled.
        if (!scope.isActive) return
        delay(500L)
    }
}
