/*
 * Fetches favorite items and, on the IO dispatcher, the pinned-section storage. Both are stored in
 * the owner only if the downloads tab is still active when they arrive.
 */
package app.ui2

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun downloadLoader(owner: FavoritesScreen, refresh: Boolean) {
    try {
        val items = owner.loadFavoriteItems()
        val storage = withContext(Dispatchers.IO) { appContextLoader(owner) }
        if (owner.mode != DetailTab.DOWNLOADS) {
            return
        }
        owner.downloads = items
        owner.pinnedSection = storage
        owner.loading = false
        val listContainer: View? = owner.listContainer
        // A full showDownloads redraw runs unless this is a refresh and the list container is
        // still attached to contentLayout. It also runs if update returns false.
        if (!refresh || listContainer == null || listContainer.getParent() != owner.contentLayout) {
            owner.showDownloads()
        } else if (!owner.downloadsController.update(items, storage)) {
            owner.showDownloads()
        }
        owner.refreshDownloads()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        owner.showError("Не удалось загрузить скачанное")
        return
    }
}
