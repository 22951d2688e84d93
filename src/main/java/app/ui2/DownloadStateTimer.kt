/*
 * Applies a download action through the repository, waits 350 ms, then reloads the downloads list.
 * The reload happens only if that tab is active and the root layout is visible.
 */
package app.ui2

import app.download.DownloadItem
import kotlinx.coroutines.delay

internal suspend fun downloadStateTimer(action: DownloadAction, owner: FavoritesScreen, item: DownloadItem) {
    val ordinal = action.ordinal
    // Ordinals 0, 1 and 5 make no repository call; they only lead to the delayed reload.
    if (ordinal != 0) {
        if (ordinal != 1) {
            when {
                ordinal == 2 -> {
                    owner.favoritesRepository.pauseDownload(item.downloadId)
                }
                ordinal == 3 -> {
                    owner.favoritesRepository.resumeDownload(item.downloadId)
                }
                ordinal == 4 -> {
                    owner.favoritesRepository.removeDownload(item.downloadId)
                }
                ordinal == 5 -> {
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
    delay(350L)
    if (owner.mode == DetailTab.DOWNLOADS) {
        // 0 equals View.VISIBLE.
        if (owner.rootLayout.getVisibility() == 0) {
            owner.loadDownloads(true)
        }
    }
    return
}
