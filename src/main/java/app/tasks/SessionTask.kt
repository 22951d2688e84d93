package app.tasks

import app.favorites.HistoryRemoveOption
import app.playback.PlaybackSession
import app.playback.WatchdogService

/**
 * The cleanup once the internal player's movie counts as watched (run on the progress queue): its
 * progress row is removed and the removal queued for the server; with REMOVE_BOTH the title is also
 * marked unwatched, as the external player's results do. A failed removal throws.
 */
class SessionTask(
    private val watchdog: WatchdogService,
    private val item: PlaybackSession,
    private val mode: HistoryRemoveOption,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val probe = watchdog.contextHolder
        val id = item.franchiseId
        check(probe.removeCompletedEntry(id)) { "Не удалось удалить завершённый прогресс" }
        if (mode == HistoryRemoveOption.REMOVE_BOTH && id > 0) {
            probe.localRepository.markUnwatched(id.toString(), "native_tv_player")
        }
    }
}
