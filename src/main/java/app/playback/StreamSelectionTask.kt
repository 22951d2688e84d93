package app.playback

import app.settings.PlaybackSettings

/**
 * Повторно запрашивает манифест для индекса. Если индекс, манифест и вариант всё ещё актуальны,
 * обновляет состояние сессии, а при смене варианта переставляет MediaItem на этом индексе,
 * сохраняя текущую позицию и playWhenReady.
 */
internal suspend fun selectStreamVariant(
    host: PlaybackHostController,
    index: Int,
    requested: ManifestInfo,
    group: PlaylistGroup,
) {
    // A failed or null refresh ends the task silently.
    val fresh = runCatching {
        host.recoveryController.updateSyncPosition(requested, index)
    }.getOrNull() ?: return
    // Drops the result if playback moved to another item, the manifest object was replaced
    // meanwhile, the cached tier changed, or the tier changed in hardware mode.
    if (host.playerHolder.player.currentMediaItemIndex != index ||
        host.sessionState.manifest !== requested ||
        host.selectionCache.tierFor(group) != group.tier ||
        (PlaybackSettings.current.useHardware && fresh.groups[index].tier != group.tier)
    ) {
        return
    }

    val selected = fresh.groups[index]
    host.sessionState.manifest = fresh
    host.sessionState.duration = fresh.duration
    host.sessionState.groups = fresh.groups

    if (selected.tier != group.tier) {
        val player = host.playerHolder.player
        // Position and playWhenReady are captured before the item is reinserted, so both survive
        // the swap.
        val position = player.currentPosition.coerceAtLeast(0L)
        val playing = player.playWhenReady
        host.playerHolder.player.replaceMediaItem(index, selected.request)
        host.playerHolder.player.seekTo(index, position)
        player.playWhenReady = playing
    }
    host.updateProgressTick()
}
